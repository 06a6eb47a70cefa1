package com.garnovex.book;

import android.os.Handler;
import android.os.Message;
import android.widget.BaseAdapter;

/**
 * The shelf's list handler. 3 reloads the list, 36 redraws it after a book state changed, 100
 * and 101 (serial update done or failed) redraw it too, 43 (download refused, not logged in)
 * opens the login screen.
 */
final class ListRefreshHandler extends Handler {
    final DownloadHost host;

    ListRefreshHandler(DownloadHost host) {
        this.host = host;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 3:
                host.refreshListView();
                break;

            case 36:
            case DownloadHost.SERIAL_UPDATE_OK:
            case DownloadHost.SERIAL_UPDATE_FAILED:
                if (host.listView.getAdapter() != null) {
                    ((BaseAdapter) host.listView.getAdapter()).notifyDataSetChanged();
                }
                break;

            case 43:
                host.showLoginDialog();
                break;

            default:
                break;
        }
    }
}
