/*
 * Animates the three page views of a TopicViewLayout to their resting scroll positions for a page.
 * scrollToPage has to be called before the animation runs, since it records the start offset,
 * target offset and distance and sets the duration; applyTransformation then moves the pages by
 * the interpolated share of the distance each frame, and getTransformation sets all three exactly
 * on the target when the animation ends. While it is running, it reports further frames only if
 * neither the left nor the right blocked flag is set.
 */
package com.garnovex.book;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.garnovex.book.online.TopicViewLayout;

/**
 * 专题页翻页动画
 */
public final class TopicPageAnimation extends Animation
{
    /**
     * 专题页布局
     */
    private TopicViewLayout layout;

    /**
     * 是否正在执行翻页
     */
    private boolean running = false;

    /**
     * 当前页索引
     */
    private int currentPage = 0;

    /**
     * 翻页起始X轴坐标
     */
    private int startScrollX = 0;

    /**
     * 翻页结束X轴坐标
     */
    private int targetScrollX = 0;

    /**
     * 翻页动画移动距离
     */
    private int distance = 0;

    /**
     * Constructor.
     */
    public TopicPageAnimation(TopicViewLayout layout)
    {
        super();
        this.layout = layout;
    }

    /**
     * 翻页到指定页
     * @param newPageIndex 新的页索引
     */
    public final void scrollToPage(int newPageIndex)
    {
        if (currentPage != newPageIndex)
        {
            if (running)
            {
                // A new page requested mid-animation gives dir 1 when it equals wrapPreviousIndex
                // of the old page and -1 otherwise; when that matches the running distance's sign,
                // with a negative distance pairing with 1, all pages first jump to the old target.
                int dir = newPageIndex == TopicViewLayout.wrapPreviousIndex(layout, currentPage) ? 1 : -1;
                if ((distance < 0 ? 1 : -1) == dir)
                {
                    TopicViewLayout.getPageViews(layout)[0].scrollTo(targetScrollX, 0, currentPage);
                    TopicViewLayout.getPageViews(layout)[1].scrollTo(targetScrollX, 0, currentPage);
                    TopicViewLayout.getPageViews(layout)[2].scrollTo(targetScrollX, 0, currentPage);
                }
            }
            currentPage = newPageIndex;
        }
        // Measured from the current page's container: a start of 120 with a target of 0 gives a
        // distance of -120.
        startScrollX = TopicViewLayout.getPageViews(layout)[currentPage].pageContainer.getScrollX();
        targetScrollX = TopicViewLayout.getPageOffset(layout, currentPage, currentPage);
        distance = targetScrollX - startScrollX;
        setDuration(TopicViewLayout.getAnimationDuration(layout));
        running = true;
    }

    /**
     * 按动画进度滚动各页
     * @param interpolatedTime float
     * @param transformation Transformation
     */
    @Override
    protected final void applyTransformation(float interpolatedTime, Transformation transformation)
    {
        float t = interpolatedTime > 1.0f ? 1.0f : interpolatedTime;
        // Halfway through that example, target is 120 + (int)(0.5 * -120) = 60.
        int target = startScrollX + (int) (t * distance);
        for (int i = 0; i < 3; i++)
        {
            // 按滚动方向，跳过一侧的相邻页
            boolean shouldScroll = (distance > 0 && i != TopicViewLayout.wrapNextIndex(layout, currentPage))
                           || (distance < 0 && i != TopicViewLayout.wrapPreviousIndex(layout,
                                   currentPage));
            // With a distance of 0 neither condition holds, so no page moves here and only the end
            // step places them.
            if (shouldScroll)
            {
                TopicViewLayout.getPageViews(layout)[i].scrollTo(target, 0, currentPage);
            }
        }
    }

    /**
     * 动画结束时将各页滚动到目标位置。
     */
    @Override
    public final boolean getTransformation(long currentTime, Transformation outTransformation)
    {
        // super returns false once the animation has ended, and the pages are then set exactly on
        // the target so truncation in the last frame leaves no offset.
        if (!super.getTransformation(currentTime, outTransformation))
        {
            TopicViewLayout.getPageViews(layout)[0].scrollTo(targetScrollX, 0, currentPage);
            TopicViewLayout.getPageViews(layout)[1].scrollTo(targetScrollX, 0, currentPage);
            TopicViewLayout.getPageViews(layout)[2].scrollTo(targetScrollX, 0, currentPage);
            running = false;
            return false;
        }
        else
        {
            // While either blocked flag is set this reports no further frames, and the end step
            // above does not run.
            boolean result = !TopicViewLayout.isLeftBlocked(layout) && !TopicViewLayout.isRightBlocked(layout);
            return result;
        }
    }
}
