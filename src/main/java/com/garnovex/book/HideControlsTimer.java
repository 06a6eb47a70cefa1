/*
 * One-shot countdown that does nothing until start() is called; when it finishes it hides the
 * reader's menu layout if it is still visible and plays an 800 ms fade-out on it.
 */
package com.garnovex.book;

import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.garnovex.book.newpage.NewReadContentActivity;

public final class HideControlsTimer extends CountDownTimer {
	private NewReadContentActivity activity;
	// the given durations are ignored; the menu always hides after five seconds
	public HideControlsTimer(NewReadContentActivity activity, long millisInFuture, long countDownInterval){
		super(5000L, 5000L);
		this.activity = activity;
	}

	@Override
	public final void onFinish() {
		if (NewReadContentActivity.getMenuLayout(activity).getVisibility() == View.VISIBLE) {
			NewReadContentActivity.getMenuLayout(activity).setVisibility(View.INVISIBLE);
            Animation fadeAnim = AnimationUtils.loadAnimation(NewReadContentActivity.getActivityContext(activity), android.R.anim.fade_out);
            fadeAnim.setDuration(800);
            NewReadContentActivity.getMenuLayout(activity).startAnimation(fadeAnim);
		}
	}

	/**
	 * Left empty, since the tick interval equals the whole duration.
	 */
	@Override
	public final void onTick(long millisUntilFinished) {
	}
}
