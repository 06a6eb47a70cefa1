package com.garnovex.book;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.garnovex.book.page.TurnPageView;

/**
 * Turns pages from gestures; each touch sequence starts in onDown, which resets state and picks a
 * corner.
 */
public final class TurnPageGestureListener extends GestureDetector.SimpleOnGestureListener {

    private TurnPageView view;

    public TurnPageGestureListener(TurnPageView view) {
        super();
        this.view = view;
    }

    @Override
    public final boolean onDown(MotionEvent event) {
        TurnPageView.getLogger().trace("onDown");
        TurnPageView.setAnimating(view, false);
        TurnPageView.setMoved(view, false);
        TurnPageView.setAbortNeeded(view, true);

        long lCurTime = System.currentTimeMillis();
        // A press within the animation duration of the last accepted one is consumed without
        // starting a new turn.
        if (lCurTime - TurnPageView.getStartTime(view) < TurnPageView.getAnimationDuration(view)) {
            return true;
        }
        TurnPageView.setStartTime(view, lCurTime);

        // 角落
        TurnPageView.selectCorner(view, event.getX(), event.getY());
        // A press outside every corner starts no turn and leaves isAnimating false.
        if (TurnPageView.getCornerType(view) == TurnCorner.None) {
            TurnPageView.setAbortNeeded(view, false);
            return true;
        }
        TurnPageView.stopScroll(view);

        // The previous or next callback fires on press, before any drag, from the corner side
        // alone.
        if (TurnPageView.isNotRightCorner(view)) {
            if (TurnPageView.getTurnCallback(view) != null) {
                (TurnPageView.getTurnCallback(view)).onPrevPageTurn();
            }
        } else {
            if (TurnPageView.getTurnCallback(view) != null) {
                (TurnPageView.getTurnCallback(view)).onNextPageTurn();
            }
        }

        TurnPageView.setTouchDownX(view, event.getX());
        TurnPageView.getTouchPoint(view).set(event.getX(), event.getY());
        TurnPageView.setAnimating(view, true);
        return false;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public final void onLongPress(MotionEvent event) {}

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Drags are ignored unless onDown accepted a corner.
        if (TurnPageView.isAnimating(view)) {
            TurnPageView.getLogger().trace("onScroll");
            TurnPageView.setMoved(view, true);
            float lastY = e2.getY();
            (TurnPageView.getTouchPoint(view)).x = e2.getX();
        /*
         * 当手指滑动到屏幕边框的时候 把坐标定在当前位置  其他情况可以任意滑动
         */
            if (lastY > 2 && lastY < TurnPageView.getViewHeight(view) - 2) {
                (TurnPageView.getTouchPoint(view)).y = lastY;
            }
            // With no page effect the point still moves but nothing is redrawn.
            if (TurnPageView.getPageEffect(view) != PageTurnMode2.None) {
                view.postInvalidate();
            }
        }
        return false;
    }

    @Override
    public final void onShowPress(MotionEvent event) {}

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent event) {
        TurnPageView.setAbortNeeded(view, false);
        // A confirmed tap in the center opens the menu ahead of any turn handling.
        if (TurnPageView.isCenter(view) && TurnPageView.getTurnCallback(view) != null) {
            TurnPageView.getLogger().trace("onSingleTapConfirmed show menu");
            TurnPageView.resetCenter(view, false);
            (TurnPageView.getTurnCallback(view)).showMenu();
            return true;
        }

        // A tap during a corner turn completes it automatically.
        if (TurnPageView.isAnimating(view)) {
            TurnPageView.getLogger().trace("onSingleTapConfirmed show turn page");
            TurnPageView.stopScroll(view);
            TurnPageView.startAutoTurn(view, 1000);
            view.postInvalidate();
            return true;
        }

        return super.onSingleTapConfirmed(event);
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent event) {
        return true;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent e) {
        return super.onDoubleTap(e);
    }

    @Override
    public final boolean onDoubleTapEvent(MotionEvent event) {
        // Action 1 is ACTION_UP, so this acts once, when the second tap lifts.
        if (1 == event.getAction()) {
            if (TurnPageView.isCenter(view) && TurnPageView.getTurnCallback(view) != null) {
                TurnPageView.resetCenter(view, false);
                (TurnPageView.getTurnCallback(view)).hideMenu();
            } else if (TurnPageView.getCornerType(view) == TurnCorner.LeftBottom || TurnPageView.getCornerType(view) == TurnCorner.LeftTop) {
                // isAnimating is forced true around the turn call and then restored to its earlier
                // value.
                boolean animating = TurnPageView.isAnimating(view);
                TurnPageView.setAnimating(view, true);
                TurnPageView.resumeTurn(view);
                TurnPageView.setAnimating(view, animating);
            } else if (TurnPageView.getCornerType(view) == TurnCorner.RightBottom || TurnPageView.getCornerType(view) == TurnCorner.RightTop) {
                boolean animating = TurnPageView.isAnimating(view);
                TurnPageView.setAnimating(view, true);
                TurnPageView.turnToNextPage(view);
                TurnPageView.setAnimating(view, animating);
            }
            TurnPageView.setAbortNeeded(view, false);
        }
        return super.onDoubleTapEvent(event);
    }
}
