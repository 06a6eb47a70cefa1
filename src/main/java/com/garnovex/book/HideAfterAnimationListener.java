/*
 * Animation listener that makes the reader's hint layout invisible when an animation ends; the
 * start and repeat callbacks do nothing.
 */
package com.garnovex.book;

import android.view.View;
import android.view.animation.Animation;

import com.garnovex.book.newpage.NewReadContentActivity;

public final class HideAfterAnimationListener implements Animation.AnimationListener {
	private NewReadContentActivity activity;
	public HideAfterAnimationListener(NewReadContentActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// INVISIBLE keeps the hint's layout space, unlike GONE.
		NewReadContentActivity.getHintLayout(activity).setVisibility(View.INVISIBLE);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {	
	}
}
