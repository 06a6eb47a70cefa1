/*
 * Logs out locally without a network call. It clears the stored password and passport, sets the
 * account state to "2", and then notifies passport observers. The logon name and profile fields
 * are left in place.
 */
package com.garnovex.book;

import android.content.ContentResolver;
import android.content.Context;

public final class LogoutTask
        extends AbstractTask
{
    public LogoutTask(Context context, TaskCallback callback)
    {
        super(context, callback);
    }

    @Override
    public final void doWork()
    {
        ContentResolver resolver = this.context.getContentResolver();
        ConfigStore.setValue(resolver, "account", "userpassword", "");
        ConfigStore.setValue(resolver, "account", "passport", "");
        ConfigStore.setValue(resolver, "account", "state", "2");
        // Notified last, so observers read the cleared values.
        resolver.notifyChange(ConfigStore.PASSPORT_URI, null);
    }
}
