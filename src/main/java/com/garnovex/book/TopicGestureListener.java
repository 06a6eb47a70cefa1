/*
 * Turns gestures from a GestureDetector into page movement on a TopicViewLayout through its static
 * accessors. Drags move all three page views together by the finger's horizontal travel from
 * downEvent, limited by the distance the page animation could cover since the drag began and by
 * one layout width either way; flings with more than 60 px of sideways travel and at most 60 px of
 * vertical drift step one page. Taps, long presses and cancelled moves reset the scroll direction,
 * and each boolean callback returns false.
 */
package com.garnovex.book;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.garnovex.book.online.TopicViewLayout;

/**
 * 专题页手势监听器
 */
public final class TopicGestureListener extends GestureDetector.SimpleOnGestureListener
{
    /**
     * Down event that drag and fling distances are measured from; it is not assigned in this
     * class, and while it is null drags move nothing and flings are ignored.
     */
    MotionEvent downEvent;

    private TopicViewLayout owner;

    public TopicGestureListener(TopicViewLayout layout)
    {
        owner = layout;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e)
    {
        TopicViewLayout.resetScrollDirection(owner, 0);
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e)
    {
        TopicViewLayout.resetScrollDirection(owner, 0);
        // A long press also asks the layout to refresh its pages.
        owner.updatePages();
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY)
    {
        if (e2.getAction() == MotionEvent.ACTION_MOVE)
        {
            // Only the first move event after the right blocked flag clears records a baseline:
            // both flags are set, the time is taken, and the current page's scroll offset becomes
            // the starting point.
            if (!TopicViewLayout.isRightBlocked(owner))
            {
                TopicViewLayout.markLeftBlocked(owner, true);
                TopicViewLayout.markRightBlocked(owner, true);

                TopicViewLayout.resetScrollDirection(owner, 0);

                TopicViewLayout.setTouchTime(owner, System.currentTimeMillis());
                TopicViewLayout.setTouchOffset(owner, (float) TopicViewLayout.getPageViews(owner)[TopicViewLayout.getCurrentPageIndex(owner)].pageContainer.getScrollX());
            }

            // Pixels per second of the page animation: width 480 and duration 400 ms give 1200, so
            // 0.1 s into a drag at most 120 px of travel is allowed.
            float widthPerSecond = TopicViewLayout.getLayoutWidth(owner) / (TopicViewLayout.getAnimationDuration(owner) / 1000.0f);
            float timeOffset = (System.currentTimeMillis() - TopicViewLayout.getTouchTime(owner)) / 1000.0f;
            // 拖动距离不超过按动画速度在已过时间内可移动的距离
            float distance = widthPerSecond * timeOffset;
            if (null != downEvent)
            {
                float xdistance = downEvent.getX() - e2.getX();
                if (xdistance < -1 * distance)
                {
                    xdistance = -1 * distance;
                }
                if (xdistance > distance)
                {
                    xdistance = distance;
                }
                // With that 120 px limit, a starting offset of 0 and the finger 200 px left of the
                // down point, scrollX becomes 120; the result is then held within one layout width
                // either way.
                int scrollX = Math.round(xdistance + TopicViewLayout.getTouchOffset(owner));
                if (scrollX >= TopicViewLayout.getLayoutWidth(owner))
                {
                    scrollX = TopicViewLayout.getLayoutWidth(owner);
                }
                if (scrollX <= -1 * TopicViewLayout.getLayoutWidth(owner))
                {
                    scrollX = -1 * TopicViewLayout.getLayoutWidth(owner);
                }
                // All three page views get the same offset, each placed relative to the current
                // page.
                TopicViewLayout.getPageViews(owner)[0].scrollTo(scrollX, 0, TopicViewLayout.getCurrentPageIndex(owner));
                TopicViewLayout.getPageViews(owner)[1].scrollTo(scrollX, 0, TopicViewLayout.getCurrentPageIndex(owner));
                TopicViewLayout.getPageViews(owner)[2].scrollTo(scrollX, 0, TopicViewLayout.getCurrentPageIndex(owner));
            }
            else
            {
                TopicViewLayout.getLogger().fine("mDownEvent is null");
            }
        }
        else if (e2.getAction() == MotionEvent.ACTION_CANCEL)
        {
            TopicViewLayout.resetScrollDirection(owner, 0);
        }
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e)
    {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY)
    {
        // More than 60 px of vertical drift means the gesture is not treated as a page flip.
        if (downEvent == null
                || Math.abs(downEvent.getY() - e2.getY()) > 60)
        {
            return false;
        }
        else
        {
            // Both checks need over 60 px of horizontal travel and a speed above 100 px/s; moving
            // right goes to the next page, moving left to the previous one.
            if ((e2.getX() - downEvent.getX()) > 60 && Math.abs(velocityX) > 100)
            {
                owner.scrollToNextPage();
            }
            if ((downEvent.getX() - e2.getX()) > 60 && Math.abs(velocityX) > 100)
            {
                owner.scrollToPreviousPage();
            }
            return false;
        }
    }
}
