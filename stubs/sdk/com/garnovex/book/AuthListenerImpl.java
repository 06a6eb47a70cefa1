// Stand-in for the Sina Weibo SDK's authorize-dialog listener (the tree names it AuthListenerImpl).
// Sign-in is not rebuilt: it hands every outcome of the dialog on to the listener that was given
// to WeiboAuth.authorize.
package com.garnovex.book;

import android.os.Bundle;

final class AuthListenerImpl implements TaskCallback2 {
    private final WeiboAuth owner;

    AuthListenerImpl(WeiboAuth owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete(Bundle values) {
        owner.listener.onComplete(values);
    }

    @Override
    public void onFailed(TaskException e) {
        owner.listener.onFailed(e);
    }

    @Override
    public void onStatusUpdate(WeiboAuthError e) {
        owner.listener.onStatusUpdate(e);
    }

    @Override
    public void execute() {
        owner.listener.execute();
    }
}
