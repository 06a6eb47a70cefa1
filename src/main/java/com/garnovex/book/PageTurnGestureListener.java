/*
 * Turns GestureDetector callbacks into changes to a NewTurnPageView's drag state through that
 * class's static accessors. onDown picks a corner, tells the callback which way the page turns,
 * records the touch and sets the started flag. onScroll and the turn branch of
 * onSingleTapConfirmed act only when that flag is set, moving the touch point or starting the auto
 * scroll. Taps made while the view reports out of range go to the callback's menu methods instead.
 * PageTurnTouchListener discards what the detector returns.
 */
package com.garnovex.book;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.garnovex.book.newpage.NewTurnPageView;

public final class PageTurnGestureListener extends GestureDetector.SimpleOnGestureListener {

    private NewTurnPageView view;

    public PageTurnGestureListener(NewTurnPageView view) {
        super();
        this.view = view;
    }

    @Override
    public final boolean onDown(MotionEvent event) {
        NewTurnPageView.getLogger().trace("onDown");
        NewTurnPageView.setStarted(view, false);
        NewTurnPageView.setMoved(view, false);
        NewTurnPageView.setAutoTurning(view, true);

        long lCurTime = System.currentTimeMillis();
        // A press within the animation duration of the last accepted start is ignored: startTime
        // stays the same, isStarted stays false and autoTurning stays true.
        if (lCurTime - NewTurnPageView.getStartTime(view) < NewTurnPageView.getAnimationDuration(view)) {
            return true;
        }
        NewTurnPageView.setStartTime(view, lCurTime);

        // 角落
        NewTurnPageView.selectCorner(view, event.getX(), event.getY());
        // A press outside every corner starts no turn and leaves isStarted false.
        if (NewTurnPageView.getTurnCorner(view) == TouchCorner.None) {
            NewTurnPageView.setAutoTurning(view, false);
            return true;
        }
        // Any running scroll animation is cut off before a new turn begins; a left-side press
        // requests the previous page, and any other press requests the next.
        NewTurnPageView.abortScrollAnimation(view);

        if (NewTurnPageView.isLeftSide(view)) {
            if (NewTurnPageView.getTurnPageCallback(view) != null) {
                (NewTurnPageView.getTurnPageCallback(view)).onPrevPageTurn();
            }
        } else {
            if (NewTurnPageView.getTurnPageCallback(view) != null) {
                (NewTurnPageView.getTurnPageCallback(view)).onNextPageTurn();
            }
        }

        NewTurnPageView.setTouchDownX(view, event.getX());
        NewTurnPageView.getTouchPoint(view).set(event.getX(), event.getY());
        NewTurnPageView.setStarted(view, true);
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
        if (NewTurnPageView.isStarted(view)) {
            NewTurnPageView.getLogger().trace("onScroll");
            // moved marks a real drag; PageTurnTouchListener acts on finger lift only when both
            // started and moved are set.
            NewTurnPageView.setMoved(view, true);
            float lastY = e2.getY();
            (NewTurnPageView.getTouchPoint(view)).x = e2.getX();
        /*
         * 当手指滑动到屏幕边框的时候 把坐标定在当前位置  其他情况可以任意滑动
         */
            if (lastY > 2 && lastY < NewTurnPageView.getViewHeight(view) - 2) {
                (NewTurnPageView.getTouchPoint(view)).y = lastY;
            }
            if (NewTurnPageView.getPageEffect(view) != PageTurnMode.None) {
                view.postInvalidate();
            }
        }
        return false;
    }

    @Override
    public final void onShowPress(MotionEvent event) {}

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent event) {
        // The out-of-range flag is cleared before showMenu, so the next tap takes the normal path.
        NewTurnPageView.setAutoTurning(view, false);
        if (NewTurnPageView.isOutOfRange(view) && NewTurnPageView.getTurnPageCallback(view) != null) {
            NewTurnPageView.getLogger().trace("onSingleTapConfirmed show menu");
            NewTurnPageView.clearOutOfRange(view, false);
            (NewTurnPageView.getTurnPageCallback(view)).showMenu();
            return true;
        }

        // A tap that began a turn plays the turn out automatically.
        if (NewTurnPageView.isStarted(view)) {
            NewTurnPageView.getLogger().trace("onSingleTapConfirmed show turn page");
            NewTurnPageView.abortScrollAnimation(view);
            NewTurnPageView.startDefaultAutoScroll(view, 1000);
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
        // Action value 1 is MotionEvent.ACTION_UP, so this acts only on the lift of the second
        // tap.
        if (1 == event.getAction()) {
            if (NewTurnPageView.isOutOfRange(view) && NewTurnPageView.getTurnPageCallback(view) != null) {
                NewTurnPageView.clearOutOfRange(view, false);
                (NewTurnPageView.getTurnPageCallback(view)).hideMenu();
            } else if (NewTurnPageView.getTurnCorner(view) == TouchCorner.LeftBottom || NewTurnPageView.getTurnCorner(view) == TouchCorner.LeftTop) {
                // isStarted is forced true around the turn call and then restored to its earlier
                // value.
                boolean animating = NewTurnPageView.isStarted(view);
                NewTurnPageView.setStarted(view, true);
                NewTurnPageView.resetAndTurnToNextPage(view);
                NewTurnPageView.setStarted(view, animating);
            } else if (NewTurnPageView.getTurnCorner(view) == TouchCorner.RightBottom || NewTurnPageView.getTurnCorner(view) == TouchCorner.RightTop) {
                // Right-hand corners call the logged turn, saving and restoring isStarted the same
                // way.
                boolean animating = NewTurnPageView.isStarted(view);
                NewTurnPageView.setStarted(view, true);
                NewTurnPageView.resetAndTurnToNextPageLogged(view);
                NewTurnPageView.setStarted(view, animating);
            }
            // autoTurning is cleared after every double-tap lift, even when no branch matched.
            NewTurnPageView.setAutoTurning(view, false);
        }
        return super.onDoubleTapEvent(event);
    }
}
