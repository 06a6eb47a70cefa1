/*
 * Pages through adapter chapters with three TopicPage views used as a ring. The current view shows
 * currentChapterIndex, its ring-previous neighbour the chapter before, and its ring-next neighbour
 * the chapter after. Touches pass through a GestureDetector, and on release the current page's
 * scroll offset decides the step; keys and the scroll methods step directly. updatePages rotates
 * currentPageIndex, reloads one view, reports the new chapter through TopicPageCallback and starts
 * TopicPageAnimation. setAdapter or setReverseOrder must run first.
 */
package com.garnovex.book.online;

import android.content.Context;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.FrameLayout;

import com.garnovex.book.TopicPageAnimation;
import com.garnovex.book.TopicPage;
import com.garnovex.book.TopicGestureListener;
import com.garnovex.book.TopicGestureListener2;
import com.garnovex.book.TopicPageCallback;
import com.garnovex.book.LoggerFactory;
import com.garnovex.book.Logger;

public class TopicViewLayout extends FrameLayout {
    private static final Logger logger = LoggerFactory.getLogger();
    /**
     * 1 moves to the ring-previous view and the preceding chapter, -1 to the ring-next view and
     * the following chapter, and 0 stays put; updatePages resets it to 0 after every run.
     */
    private int scrollDirection = 0;
    private int currentChapterIndex = 0;    // 当前章节索引
    private int currentPageIndex = 0;       // 当前页面索引

    /**
     * Always three views; getWrappedPreviousIndexOf and getWrappedNextIndexOf wrap indices over 0,
     * 1 and 2.
     */
    private TopicPage[] pageViews;
    private Context context;
    private Adapter adapter;

    private TopicPageAnimation chapterAnimation;
    private int paddingWidth = 0;
    private int animationDuration = 450;
    private float snapBorderRatio = 0.8f;   // 翻页边缘比例
    /**
     * When true, chapter indices wrap between the first and last chapter. When false, the outer
     * neighbour of an end chapter gets -1 or getLastIndex() + 1.
     */
    private boolean isCircular = true;
    private TopicPageCallback topicCallback;
    private TopicGestureListener topicGestureListener;
    private GestureDetector gestureDetector;
    private GestureDetector flingDetector;
    private int flingThreshold = 50;

    private int layoutWidth = 0;
    /**
     * Only markLeftBlocked and markRightBlocked set these markers, and updatePages clears them.
     * onTouchEvent checks the release offset only when one of them is set.
     */
    private boolean isLeftBlocked = false;
    private boolean isRightBlocked = false;
    /**
     * Only the static accessors use touchOffset and touchTime.
     */
    private float touchOffset = 0.0f;
    private long touchTime = 0;

    /**
     * 构造
     *
     * @param ctx 上下文对象
     */
    public TopicViewLayout(Context ctx) {
        super(ctx);

        context = ctx;
        adapter = null;
        pageViews = new TopicPage[3];
        pageViews[0] = new TopicPage(this, 0, this);
        pageViews[1] = new TopicPage(this, 1, this);
        pageViews[2] = new TopicPage(this, 2, this);
        chapterAnimation = new TopicPageAnimation(this);
        topicGestureListener = new TopicGestureListener(this);
        gestureDetector = new GestureDetector(topicGestureListener);
        flingDetector = new GestureDetector(new TopicGestureListener2(this));
    }

    public static int getFirstIndex() {
        return 0;
    }

    public static float setTouchOffset(TopicViewLayout layout, float offset) {
        layout.touchOffset = offset;
        return offset;
    }

    // 取得上一个页面的index
    public static int wrapPreviousIndex(TopicViewLayout layout, int index) {
        return getWrappedPreviousIndexOf(index);
    }

    // 取得页面相对当前页面的横向偏移
    public static int getPageOffset(TopicViewLayout layout, int pageIndex, int currentIndex) {
        // With layoutWidth 720 and padding 10, the ring-previous view gets +730, the ring-next
        // view -730, and the current page 0. layoutWidth is 0 until onLayout runs.
        int offset = layout.layoutWidth + layout.paddingWidth;
        if (pageIndex != getWrappedPreviousIndexOf(currentIndex)) {
            if (pageIndex == getWrappedNextIndexOf(currentIndex)) {
                offset *= -1;
            } else {
                offset = 0;
            }
        }
        return offset;
    }

    public static long setTouchTime(TopicViewLayout layout, long time) {
        layout.touchTime = time;
        return time;
    }

    public static Context getLayoutContext(TopicViewLayout layout) {
        return layout.context;
    }

    /**
     * Ignores flag and always sets the marker true.
     */
    public static boolean markLeftBlocked(TopicViewLayout layout, boolean flag) {
        layout.isLeftBlocked = true;
        return true;
    }

    // 取得下一个页面的index
    public static int wrapNextIndex(TopicViewLayout layout, int index) {
        return getWrappedNextIndexOf(index);
    }

    public static Adapter getAdapter(TopicViewLayout layout) {
        return layout.adapter;
    }

    /**
     * Ignores flag and always sets the marker true.
     */
    public static boolean markRightBlocked(TopicViewLayout layout, boolean flag) {
        layout.isRightBlocked = true;
        return true;
    }

    /**
     * Ignores direction and always resets it to 0.
     */
    public static int resetScrollDirection(TopicViewLayout layout, int direction) {
        layout.scrollDirection = 0;
        return 0;
    }

    public static TopicPage[] getPageViews(TopicViewLayout layout) {
        return layout.pageViews;
    }

    public static int getAnimationDuration(TopicViewLayout layout) {
        return layout.animationDuration;
    }

    public static boolean isLeftBlocked(TopicViewLayout layout) {
        return layout.isLeftBlocked;
    }

    public static Logger getLogger() {
        return logger;
    }

    public static boolean isRightBlocked(TopicViewLayout layout) {
        return layout.isRightBlocked;
    }

    public static int getLayoutWidth(TopicViewLayout layout) {
        return layout.layoutWidth;
    }

    public static long getTouchTime(TopicViewLayout layout) {
        return layout.touchTime;
    }

    public static int getFlingThreshold(TopicViewLayout layout) {
        return layout.flingThreshold;
    }

    public static TopicGestureListener getTopicGestureListener(TopicViewLayout layout) {
        return layout.topicGestureListener;
    }

    public static int getCurrentPageIndex(TopicViewLayout layout) {
        return layout.currentPageIndex;
    }

    public static float getTouchOffset(TopicViewLayout layout) {
        return layout.touchOffset;
    }

    // 取得章节索引的最大值
    public final int getLastIndex() {
        // 章节数 >= 1，索引最大值 = 章节数 - 1
        // 章节数 = 0，索引最大值 = 0，方便访问索引的时候不会抛异常
        return getPageCount() == 0 ? 0 : getPageCount() - 1;
    }

    // 向前翻页
    public final void scrollToNextPage() {
        // Direction 1 moves to the preceding chapter index; KEYCODE_DPAD_LEFT uses this method.
        scrollDirection = 1;
        updatePages();
    }

    // 向后翻页
    public final void scrollToPreviousPage() {
        scrollDirection = -1;
        updatePages();
    }

    // 翻页更新
    public final void updatePages() {
        // 保留之前PageView的位置
        int newPageIndex = currentPageIndex;

        isLeftBlocked = false;
        isRightBlocked = false;

        // 需要重新加载的PageView位置和章节索引
        int loadViewIndex = 0;
        int loadChapterIndex = 0;
        if (scrollDirection > 0) {
            // Example with five chapters, circular, at chapter 0 on view 0: view 2 becomes current
            // with chapter 4, and view 1, which held chapter 1, is reloaded with chapter 3.
            // Without isCircular the move is refused at chapter 0.
            if (currentChapterIndex > 0 || isCircular) {
                newPageIndex = getWrappedPreviousIndexOf(currentPageIndex);
                currentChapterIndex = getPreviousIndex(currentChapterIndex);
                loadViewIndex = getWrappedNextIndexOf(currentPageIndex);
                loadChapterIndex = getPreviousIndex(currentChapterIndex);
                if (topicCallback != null) {
                    topicCallback.onPageSelected(currentChapterIndex);
                }
            } else if (currentChapterIndex <= 0) {
                // 取得第一章
                logger.error("get Prevent Chapter");
            }
        }
        if (scrollDirection < 0) {
            // Mirror case with five chapters, circular, at chapter 4 on view 0: view 1 becomes
            // current with chapter 0, and view 2 is reloaded with chapter 1.
            if (currentChapterIndex < getLastIndex() || isCircular) {
                newPageIndex = getWrappedNextIndexOf(currentPageIndex);
                currentChapterIndex = getNextIndex(currentChapterIndex);
                loadViewIndex = getWrappedPreviousIndexOf(currentPageIndex);
                loadChapterIndex = getNextIndex(currentChapterIndex);
                if (topicCallback != null) {
                    topicCallback.onPageSelected(currentChapterIndex);
                }
            } else if (currentChapterIndex >= getLastIndex()) {
                // 取得最后一章
                logger.error("get next Chapter");
            }
        }

        // 加载页面内容
        if (newPageIndex != currentPageIndex) {
            // Only the view that becomes the new outer neighbour is reloaded; the other two keep
            // their content.
            currentPageIndex = newPageIndex;
            pageViews[loadViewIndex].showPage(loadChapterIndex);
        }

        // 设置焦点
        pageViews[currentPageIndex].pageContainer.requestFocus();

        // 更新滚动结束位置
        chapterAnimation.scrollToPage(currentPageIndex);

        // 开始动画
        this.startAnimation(chapterAnimation);

        scrollDirection = 0;
    }

    // 取得章节总数
    private int getPageCount() {
        // Without an adapter the count is 0, which getLastIndex maps to index 0.
        return adapter == null ? 0 : adapter.getCount();
    }

    // 取得上一个章节的index
    private int getPreviousIndex(int index) {
        // Below 0, the result is the last index when circular and -1 otherwise; with five
        // chapters, 0 gives 4 or -1.
        int previous = index - 1;
        if (previous < 0) {
            previous = -1;
            if (isCircular) {
                previous = getLastIndex();
            }
        }
        return previous;
    }

    // 取得下一个章节的index
    private int getNextIndex(int index) {
        // Past the last index, the result is 0 when circular and getLastIndex() + 1 otherwise;
        // with five chapters, 4 gives 0 or 5.
        int next = index + 1;
        if (next > getLastIndex()) {
            next = getLastIndex() + 1;
            if (isCircular) {
                next = 0;
            }
        }
        return next;
    }

    // 取得上一个页面的index
    private static int getWrappedPreviousIndexOf(int index) {
        // Ring arithmetic over the three views: stepping back from 0 gives 2.
        return index == 0 ? 2 : index - 1;
    }

    // 取得下一个页面的index
    private static int getWrappedNextIndexOf(int index) {
        // Stepping forward from 2 gives 0.
        return index == 2 ? 0 : index + 1;
    }

    // 捕获布局事件
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Children keep the touch stream until the fling detector returns true for an event; after
        // that, later events go to this layout's onTouchEvent.
        return flingDetector.onTouchEvent(event);
    }

    // 键盘事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        switch (keyCode) {
            // The left arrow moves to the preceding chapter and the right arrow to the following
            // one; other keys fall through to FrameLayout.
            case KeyEvent.KEYCODE_DPAD_LEFT:
                scrollToNextPage();
                result = true;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                scrollToPreviousPage();
                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // 记录当前布局宽度
        layoutWidth = right - left;
        if (changed) {
            pageViews[0].scrollTo(0, 0, currentPageIndex);
            pageViews[1].scrollTo(0, 0, currentPageIndex);
            pageViews[2].scrollTo(0, 0, currentPageIndex);
        }
    }

    // 触屏事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        logger.debug("onTouchEvent event:" + event.toString());
        // Every event reaches the gesture detector first. On release with a marker set, the
        // threshold is the width outside the ratio: 720 with 0.8 gives 720 - 576 = 144. A scrollX
        // of -144 or less picks direction 1, 144 or more picks -1, and anything else keeps the
        // current direction. A cancel calls updatePages without these checks.
        gestureDetector.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (isLeftBlocked || isRightBlocked) {
                float borderWidth = (float) layoutWidth * snapBorderRatio;
                int rollEdgeWidth = layoutWidth - (int) borderWidth;
                int currentOffsetX = pageViews[currentPageIndex].pageContainer.getScrollX();

                logger.trace("rollEdgeWidth: " + borderWidth + ", rollOffset: " + rollEdgeWidth);

                // 到达左端，显示上一页
                if (currentOffsetX <= rollEdgeWidth * -1) {
                    scrollDirection = 1;
                }

                // 到达右端，显示下一页
                if (currentOffsetX >= rollEdgeWidth) {
                    scrollDirection = -1;
                }

                // 执行翻页操作
                updatePages();
            }
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            // 执行翻页操作
            updatePages();
        }

        // The layout consumes every event it receives.
        return true;
    }

    // 设置资源对象
    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        // Starts at chapter 0 on view 0, with view 1 holding the next chapter and view 2 the
        // previous one (the last chapter when circular, -1 otherwise), which is the ring order
        // updatePages relies on.
        currentChapterIndex = 0;
        currentPageIndex = 0;

        // 加载页面内容
        pageViews[0].showPage(currentChapterIndex);
        pageViews[1].showPage(getNextIndex(currentChapterIndex));
        pageViews[2].showPage(getPreviousIndex(currentChapterIndex));
        pageViews[0].scrollTo(0, 0, currentPageIndex);
        pageViews[1].scrollTo(0, 0, currentPageIndex);
        pageViews[2].scrollTo(0, 0, currentPageIndex);
    }

    // 设置翻页动画的时间
    public void setAnimationDuration(int time) {
        animationDuration = time;
    }

    // 设置是否循环
    public void setIsGalleryCircular(boolean isSet) {
        if (isCircular != isSet) {
            isCircular = isSet;
            // Only the outer neighbours of an end chapter depend on the flag, so only those views
            // reload. At chapter 0 the ring-previous view switches between -1 and the last
            // chapter. At the last chapter the ring-next view switches between getLastIndex() + 1
            // and 0.
            if (currentChapterIndex == 0) {
                pageViews[getWrappedPreviousIndexOf(currentPageIndex)].showPage(getPreviousIndex(currentChapterIndex));
            }
            if (currentChapterIndex == getLastIndex()) {
                pageViews[getWrappedNextIndexOf(currentPageIndex)].showPage(getNextIndex(currentChapterIndex));
            }
        }
    }

    // 设置填充宽度
    public void setPaddingWidth(int width) {
        paddingWidth = width;
    }

    // 设置资源对象
    public void setReverseOrder(Adapter adapter) {
        this.adapter = adapter;
        // Starts on the last chapter in view 2. View 1, its ring-previous, holds the chapter
        // before, and view 0, its ring-next, holds the chapter after (0 when circular). The
        // adapter's count is read directly here, so it must be non-null.
        currentChapterIndex = adapter.getCount() - 1;
        currentPageIndex = 2;

        // 加载页面内容
        pageViews[2].showPage(currentChapterIndex);
        pageViews[1].showPage(getPreviousIndex(currentChapterIndex));
        pageViews[0].showPage(getNextIndex(currentChapterIndex));
        pageViews[0].scrollTo(0, 0, currentPageIndex);
        pageViews[1].scrollTo(0, 0, currentPageIndex);
        pageViews[2].scrollTo(0, 0, currentPageIndex);
    }

    // 设置滚动边界比例
    public void setSnapBorderRatio(float ratio) {
        // A larger ratio lowers the release threshold in onTouchEvent: 0.9 on 720 px needs only
        // 720 - 648 = 72 px.
        snapBorderRatio = ratio;
    }

    // 设置翻页时事件回调对象
    public void setTopicCallback(TopicPageCallback callback) {
        topicCallback = callback;
    }
}
