/*
 * Callback for the user-info request submitted after Renren authorization. It moves each of its
 * three outcomes onto the UI thread with runOnUiThread, and only the batch result updates the
 * nickname.
 */
package com.garnovex.book;

final class RenrenFriendListener extends ResultCallback {
	final RenrenAuthListener owner;
	
	RenrenFriendListener(final RenrenAuthListener owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onBatch(final RenrenResponse result) {

		// The cast assumes the batch result is the user-info reply; any other type throws
		// ClassCastException.
		final UserInfoResponse data = (UserInfoResponse) result;
		owner.activity.runOnUiThread(new NicknameUpdateRunnable(this, data));
	}
	
	@Override
	public final void onData(final ApiResponse response) {

		owner.activity.runOnUiThread(new ProgressDismissRunnable(this));
	}
	
	@Override
	public final void onError(final Throwable error) {

		owner.activity.runOnUiThread(new ProgressDismissErrorRunnable(this));
	}
}
