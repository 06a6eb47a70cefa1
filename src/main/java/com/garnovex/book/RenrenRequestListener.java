/*
 * Handles a Renren request result for the content-send activity by posting toasts through a
 * Handler on the main looper. Data responses post ErrorToastRunnable with the response's error
 * code, a batch result posts the success toast, and errors are only logged.
 */
package com.garnovex.book;

import android.content.Context;
import android.os.Handler;

import com.garnovex.book.freeobtainmoney.InviteContentSendActivity;

public final class RenrenRequestListener extends ResultCallback {
	final InviteContentSendActivity activity;
	private Handler mainHandler;
	
	public RenrenRequestListener(final InviteContentSendActivity activity, Context context) {
		
		this.activity = activity;
		// Bound to the context's main looper so the posted runnables run on the main thread,
		// whichever thread delivers the callback.
		this.mainHandler = new Handler(context.getMainLooper());
	}
	
	@Override
	public final void onData(final ApiResponse response){

		int errCode = response.getErrorCode();
		this.mainHandler.post(new ErrorToastRunnable(this, errCode));
		InviteContentSendActivity.getLogger().error(response.toString());
	}
	
	@Override
	public final void onBatch(final RenrenResponse response) {

		final ResultResponse resultResponse = (ResultResponse) response;
		InviteContentSendActivity.getLogger().error(resultResponse.toString());
		mainHandler.post(new ToastRunnable(this));
	}
	
	@Override
	public final void onError(final Throwable error) {

		InviteContentSendActivity.getLogger().error(error.toString());
	}
}
