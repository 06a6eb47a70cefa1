package com.garnovex.book;

import android.os.Bundle;

import com.garnovex.book.loginclient.BasicActivity;

/**
 * Fallback handler of the activity's requests: every result goes to onServiceCallback.
 */
public final class ServiceCallbackListener extends ResultHandler {
    final BasicActivity activity;

    public ServiceCallbackListener(BasicActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean handle(Bundle param) {
        activity.onServiceCallback(param);
        return true;
    }
}
