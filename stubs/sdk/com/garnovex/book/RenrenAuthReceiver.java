// Stand-in for the Renren Connect SDK's authorization result receiver
// (AuthorizationHelper.RenrenAuthAdapter; the tree names it RenrenAuthReceiver). No Renren sign-in
// is in the build, so no login completes: each result that arrives ends the login as cancelled.
package com.garnovex.book;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class RenrenAuthReceiver extends BroadcastReceiver {
    private final RenrenAuthListener3 listener;

    public RenrenAuthReceiver(RenrenAuthListener3 listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        listener.onCancelLogin();
    }
}
