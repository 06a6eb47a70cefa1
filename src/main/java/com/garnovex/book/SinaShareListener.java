/*
 * Acts as both the request listener and the Runnable it posts. Each callback stores a string id in
 * messageId and passes this same object to runOnUiThread, where run shows the toast.
 */
package com.garnovex.book;

import android.widget.Toast;

import com.garnovex.book.freeobtainmoney.InviteContentSendActivity;

/**
 * Result of the invitation post on Sina Weibo; the toast is shown on the UI thread.
 */
public final class SinaShareListener implements WeiboRequestListener, Runnable {
    private InviteContentSendActivity activity;
    /**
     * One field serves both outcomes, so the toast shows whichever id was set last before run
     * executes.
     */
    private int messageId;

    public SinaShareListener(InviteContentSendActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplete(String response) {
        messageId = R.string.sina_weibo_invite_success;
        activity.runOnUiThread(this);
    }

    @Override
    public final void onError(TaskException e) {
        // Only failures are logged, with the exception's text.
        InviteContentSendActivity.getLogger().error("sina invite failed: " + e.toString());
        messageId = R.string.sina_weibo_invite_fail;
        activity.runOnUiThread(this);
    }

    @Override
    public final void run() {
        // Toast calls need the UI thread, which is why run is posted there rather than called
        // directly.
        Toast.makeText(InviteContentSendActivity.getHostContext(activity), messageId, Toast.LENGTH_LONG).show();
    }
}
