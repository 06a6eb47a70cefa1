/*
 * Passes every touch on the page view to the callback's onTouch and to the view's gesture
 * detector, and finishes a drag when the finger lifts. Only a lift after a started and moved drag
 * acts: it stops any scroll animation, then either starts the auto scroll or puts the touch point
 * just short of the page corner and marks a bitmap swap pending.
 */
package com.garnovex.book;

import android.view.MotionEvent;
import android.view.View;

import com.garnovex.book.newpage.NewTurnPageView;

/**
 * 响应翻动页面的点击效果
 */
public final class PageTurnTouchListener implements View.OnTouchListener {

    private NewTurnPageView view;

    public PageTurnTouchListener(NewTurnPageView view) {
        this.view = view;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {

        NewTurnPageView.getLogger().trace("onTouch, action: " + event.getAction());
        if (NewTurnPageView.getTurnPageCallback(view) != null) {
            (NewTurnPageView.getTurnPageCallback(view)).onTouch();
        }
        // The detector's result is discarded, and this listener always returns false.
        NewTurnPageView.getGestureDetector(view).onTouchEvent(event);
        // 如果是抬起的动作
        if (event.getAction() == MotionEvent.ACTION_UP) {
            NewTurnPageView.setAutoTurning(view, false);
            if (!NewTurnPageView.isStarted(view) || !NewTurnPageView.isMoved(view)) {
                return false;
            }
            NewTurnPageView.getLogger().trace("onTouch MotionEvent.ACTION_UP, mSelectCorner: " + NewTurnPageView.getTurnCorner(view));
            NewTurnPageView.abortScrollAnimation(view);
            if (NewTurnPageView.isTouchMoved(view, event.getX())) {
                NewTurnPageView.startDefaultAutoScroll(view, 1000);
            } else {
                NewTurnPageView.getTouchPoint(view).set(NewTurnPageView.getCornerX(view) - 0.09F, NewTurnPageView.getCornerY(view) - 0.09F);
                NewTurnPageView.markBitmapSwapPending(view, true);
            }
            view.postInvalidate();
        }
        return false;
    }
}
