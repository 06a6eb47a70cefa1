/*
 * Dispatches messages for the book library activity on the thread of the Looper this handler is
 * bound to. Each message code either shows a long toast or calls back into the activity, and codes
 * not listed fall to default and are ignored.
 */
package com.garnovex.book;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.garnovex.book.activity.LocationBookLibActivity;

public final class BookLibHandler extends Handler {
    final LocationBookLibActivity activity;

    public BookLibHandler(LocationBookLibActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            default:
                break;

            case 0: // '\0'
                // Every toast here is long.
                Toast.makeText(activity.context, R.string.check_network, Toast.LENGTH_LONG).show();
                break;

            case 1: // '\001'
                Toast.makeText(activity.context, R.string.local_can_not_update, Toast.LENGTH_LONG).show();
                break;

            case 17: // '\021'
                Toast.makeText(activity.context, R.string.parase_failed, Toast.LENGTH_LONG).show();
                break;

            case 23: // '\027'
                // Removes any earlier file at the new-version APK path before the download starts,
                // so an old file is not left there; msg.obj must hold the version string, because
                // it is cast to String.
                BookDbUtils.deleteFileOrDir(StoragePaths.newVersionApkPath());
                activity.downloadNewVersionApk((String)msg.obj);
                break;

            case 24: // '\030'
                Toast.makeText(activity.context, R.string.has_been_the_last_version, Toast.LENGTH_LONG).show();
                break;

            case 25: // '\031'
                // The view is rebuilt first, and only then are the old topic pictures deleted.
                activity.initView();
                activity.deleteOldTopicPic();
                break;

            case 29: // '\035'
                activity.installNewVersionApk(true);
                break;

            case 45: // '-'
                Toast.makeText(activity.context, R.string.cloud_not_find_newer_version, Toast.LENGTH_LONG).show();
                break;

            case 1000: 
                // NoticeParseTask sends code 1000 after storing the parsed notices in tempList, so
                // the dialog shown here can use that list.
                activity.showSystemNoticeDialog();
                break;

            case 1001: 
                activity.handlerRefresh();
                break;
        }
    }
}
