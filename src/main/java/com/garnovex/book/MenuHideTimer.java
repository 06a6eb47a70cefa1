/*
 * Countdown timer that hides the reader's floating menu bar when time runs out, and ignores ticks.
 * On finish it fades llShowMenu out over 800 ms, but only if the bar is still visible. It always
 * clears isShowFloatMenuBar, so the activity treats the bar as hidden either way.
 */
package com.garnovex.book;

import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.garnovex.book.activity.ReadContentActivity;

/** 隐藏菜单栏的定时器 */
public final class MenuHideTimer extends CountDownTimer {
    final ReadContentActivity activity;

    public MenuHideTimer(final ReadContentActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        if (activity.llShowMenu.getVisibility() == View.VISIBLE) {
            activity.llShowMenu.setVisibility(View.INVISIBLE);

            Animation animation = AnimationUtils.loadAnimation(activity.context, android.R.anim.fade_out);
            animation.setDuration(800);
            activity.llShowMenu.startAnimation(animation);
        }
        activity.isShowFloatMenuBar = false;
    }
}
