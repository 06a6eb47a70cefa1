/*
 * Hides the reader's tutorial layout once its animation ends, and ignores start and repeat events.
 * INVISIBLE keeps the layout's space, unlike GONE.
 */
package com.garnovex.book;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

import com.garnovex.book.activity.ReadContentActivity;

public final class TutorialAnimationListener implements AnimationListener {
    final ReadContentActivity activity;

    public TutorialAnimationListener(ReadContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.tutorialLayout.setVisibility(View.INVISIBLE);
    }
}
