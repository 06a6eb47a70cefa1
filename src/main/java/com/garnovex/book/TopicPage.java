/*
 * Manages one page slot of a TopicViewLayout: a full-size LinearLayout added to the given parent
 * frame at construction, holding a single child that showPage swaps between the adapter's view for
 * a page number and a blank FrameLayout when the number lies outside getFirstIndex to
 * getLastIndex. scrollTo shifts that container horizontally by the layout's offset for this slot
 * relative to a target page.
 */
package com.garnovex.book;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.garnovex.book.online.TopicViewLayout;

/**
 * 专题页
 */
public final class TopicPage
{
    /**
     * 专题页布局
     */
    private TopicViewLayout layout;

    /**
     * 空布局
     */
    private FrameLayout emptyFrame;

    /**
     * 线性容器布局
     */
    public LinearLayout pageContainer;

    /**
     * 页内容视图
     */
    private View pageView;

    /**
     * 专题页索引
     */
    private int pageIndex;

    /**
     * 上级容器布局
     */
    private FrameLayout parentFrame;

    /**
     * Constructor
     */
    public TopicPage(TopicViewLayout layout, int pageIndex, FrameLayout frame)
    {
        this.layout = layout;
        emptyFrame = null;
        pageContainer = null;
        pageView = null;
        this.pageIndex = pageIndex;
        parentFrame = frame;
        emptyFrame = new FrameLayout(TopicViewLayout.getLayoutContext(layout));
        emptyFrame.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        pageContainer = new LinearLayout(TopicViewLayout.getLayoutContext(layout));
        pageContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The container is attached once here; later calls only change its child.
        parentFrame.addView(pageContainer);
    }

    /**
     * 显示页
     * @param pageNumber int
     */
    public final void showPage(int pageNumber)
    {
        if (pageView != null)
        {
            // The old view is detached before the adapter may hand it back as a reused view, since
            // a view that still has a parent cannot be added again.
            pageContainer.removeView(pageView);
        }
        // Without an adapter pageView keeps its previous value and is simply re-added.
        if (TopicViewLayout.getAdapter(layout) != null)
        {
            if (pageNumber >= TopicViewLayout.getFirstIndex() && pageNumber <= layout.getLastIndex())
            {
                pageView = TopicViewLayout.getAdapter(layout).getView(pageNumber, pageView, pageContainer);
            }
            else
            {
                // Page numbers out of range show the blank frame.
                pageView = emptyFrame;
            }
        }
        if (pageView != null)
        {
            pageContainer.addView(pageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * 滚动到指定页
     * @param dx int
     * @param dy int
     * @param targetPageIndex int
     */
    public final void scrollTo(int dx, int dy, int targetPageIndex)
    {
        // The horizontal position is this slot's offset from TopicViewLayout.getPageOffset plus
        // dx; the vertical position stays 0.
        pageContainer.scrollTo(TopicViewLayout.getPageOffset(layout, pageIndex, targetPageIndex) + dx, 0);
    }
}
