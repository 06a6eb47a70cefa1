package com.garnovex.book;

/**
 * Answer to the user-info request made after a Renren bind on the account settings screen; each
 * outcome runs on the UI thread.
 */
final class RenrenCallbackAdapter extends ResultCallback {
    final AccountConfRenrenAuthListener listener;

    RenrenCallbackAdapter(AccountConfRenrenAuthListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onBatch(RenrenResponse result) {
        listener.activity.runOnUiThread(new NicknameSaveTask(this, (UserInfoResponse) result));
    }

    @Override
    public final void onData(ApiResponse response) {
        listener.activity.runOnUiThread(new IdleTask(this));
    }

    @Override
    public final void onError(Throwable error) {
        listener.activity.runOnUiThread(new PlaceholderTask(this));
    }
}
