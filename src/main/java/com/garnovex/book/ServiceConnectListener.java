package com.garnovex.book;

import com.garnovex.book.loginclient.BasicActivity;

/**
 * Run by UserRequestManager once the request service is bound; hands on to the activity.
 */
public final class ServiceConnectListener implements Runnable {
    final BasicActivity activity;

    public ServiceConnectListener(BasicActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.onServiceConnected();
    }
}
