/*
 * On any change to the watched content, logs it and starts the activity registered for the
 * user-change intent action, using the service as the context.
 */
package com.garnovex.book;

import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;

import com.garnovex.book.service.BkService;

public final class UserChangeObserver extends ContentObserver
{
    private BkService service;

    public UserChangeObserver(BkService service, Handler handler) {
        super(handler);
        this.service = service;
    }

    @Override
    public final void onChange(boolean selfChange) {
        BkService.getLogger().fine("User id changed !");
        Intent intent = new Intent("com.borqs.book.userChange");
        // This flag is required because the intent is started from a Service context rather than
        // an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        service.startActivity(intent);
    }
}
