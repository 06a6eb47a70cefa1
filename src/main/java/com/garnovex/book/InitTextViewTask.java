/*
 * Posts message 1 so that the handler, not the thread running this task, calls initTextView on the
 * activity.
 */
package com.garnovex.book;

import com.garnovex.book.activity.NetworkBookPhoneActivity;

public final class InitTextViewTask implements Runnable {

    public InitTextViewTask(NetworkBookPhoneActivity ac) {
        this.activity = ac;
    }

    private final NetworkBookPhoneActivity activity;

    @Override
    public final void run() {
        activity.mHandler.sendEmptyMessage(1);
    }
}
