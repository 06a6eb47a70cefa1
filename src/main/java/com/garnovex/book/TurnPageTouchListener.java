package com.garnovex.book;

import android.view.MotionEvent;
import android.view.View;

import com.garnovex.book.page.TurnPageView;

/**
 * 响应翻动页面的点击效果
 */
public final class TurnPageTouchListener implements View.OnTouchListener {

    private TurnPageView view;

    public TurnPageTouchListener(TurnPageView view) {
        this.view = view;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {

        TurnPageView.getLogger().trace("onTouch, action: " + event.getAction());
        if (TurnPageView.getTurnCallback(view) != null) {
            (TurnPageView.getTurnCallback(view)).onTouch();
        }
        // Every event reaches the gesture detector first, so its callbacks run before the
        // ACTION_UP handling below.
        TurnPageView.getGestureDetector(view).onTouchEvent(event);
        // 如果是抬起的动作
        if (event.getAction() == MotionEvent.ACTION_UP) {
            TurnPageView.setAbortNeeded(view, false);
            // Nothing to finish unless onDown accepted a corner and onScroll then moved it.
            if (!TurnPageView.isAnimating(view) || !TurnPageView.isMoved(view)) {
                return false;
            }
            TurnPageView.getLogger().trace("onTouch MotionEvent.ACTION_UP, mSelectCorner: " + TurnPageView.getCornerType(view));
            TurnPageView.stopScroll(view);
            // A far enough drag turns the page automatically; a short one pulls the point back
            // slightly and gives up the turn.
            if (TurnPageView.isTouchMovedBeyondThreshold(view, event.getX())) {
                TurnPageView.startAutoTurn(view, 1000);
            } else {
                TurnPageView.getTouchPoint(view).set(TurnPageView.getDragX(view) - 0.09F, TurnPageView.getDragY(view) - 0.09F);
                TurnPageView.setGiveUpTurnPage(view, true);
            }
            view.postInvalidate();
        }
        // Always false, so the view's own touch handling still runs.
        return false;
    }
}
