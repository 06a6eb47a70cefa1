package com.garnovex.book;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * OK of the "new version" dialog: opens the APK url so that the system downloads it.
 */
final class UpdateDownloadListener implements DialogInterface.OnClickListener {
    private UserRequestManager manager;
    private String url;

    UpdateDownloadListener(UserRequestManager manager, String url) {
        this.manager = manager;
        this.url = url;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        manager.activity.startActivity(intent);
    }
}
