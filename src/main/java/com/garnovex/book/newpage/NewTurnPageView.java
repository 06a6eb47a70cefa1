/*
 * Draws a page-turn view. Presses choose a corner through selectCorner, and startAutoScroll drives
 * a Scroller from touchPoint to a target past the page edge. computeScroll copies each Scroller
 * position into touchPoint and redraws. onDraw paints the curl through PageCurl from
 * currentBitmap, nextBitmap and the chosen corner, and paints one flat bitmap once motion stops.
 * The static accessors, which take the view as an argument, let code outside the class read and
 * write the corner, touch point and flags. The constructor passes this view to a
 * PageTurnGestureListener and a PageTurnTouchListener.
 */
package com.garnovex.book.newpage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.garnovex.book.PageCurl;
import com.garnovex.book.PageTurnGestureListener;
import com.garnovex.book.PageTurnHelper;
import com.garnovex.book.PageTurnMode;
import com.garnovex.book.PageTurnTouchListener;
import com.garnovex.book.TouchCorner;
import com.garnovex.book.LoggerFactory;
import com.garnovex.book.Logger;

public class NewTurnPageView extends View {
    private static final Logger logger = LoggerFactory.getLogger();

    // View宽高
    private int viewWidth = 0;
    private int viewHeight = 0;

    // 起始翻页坐标
    private int cornerX = 0;
    // 起始翻页坐标
    private int cornerY = 0;
    /**
     * A single Path is handed to every PageCurl draw call in onDraw, so the back side, front side
     * and shadows all share it.
     */
    private Path curlPath;

    // 当前页图
    private Bitmap currentBitmap = null;
    // 翻页图
    private Bitmap nextBitmap = null;

    // 滑动坐标
    private PointF touchPoint = new PointF();
    private PageTurnMode pageEffect;
    private PageCurl simulationPageCurl;
    private Scroller scroller;
    /**
     * Every setPageEffect call resets this to 100 and getAnimationDuration exposes it, while the
     * auto-scrolls started in this class pass 1000 ms.
     */
    private long animationDuration = 100;
    private long startTime;
    private PageTurnGestureListener gestureListener;
    private GestureDetector gestureDetector;
    private OnTouchListener touchListener = new PageTurnTouchListener(this);
    private PageTurnHelper turnPageCallback;
    private boolean isStarted = false;
    private boolean isMoved = false;
    private boolean isOutOfRange = false;
    private boolean isDiagonalCorner;
    private boolean isAutoTurning = false;
    /**
     * computeScroll sets this true while the Scroller still yields positions and false once it
     * stops, so onDraw keeps drawing the curl during the scroll.
     */
    private boolean isScrollFinished = false;
    /**
     * markBitmapSwapPending sets this, and the next flat draw in onDraw consumes it by showing
     * currentBitmap instead of nextBitmap.
     */
    private boolean isBitmapSwapPending = false;
    /**
     * Counts computeScroll calls since the Scroller last moved; each moving frame resets it to 0.
     */
    private int idleFrames = 0;

    // 选择的翻页角落
    private TouchCorner turnCorner;

    // 触摸按下坐标
    private float touchDownX;

    /**
     * 构造
     */
    public NewTurnPageView(Context context, int width, int height, PageTurnMode effect) {
        super(context);

        viewWidth = width;
        viewHeight = height;
        curlPath = new Path();
        scroller = new Scroller(getContext());
        // The touch point starts at 0.01 rather than 0, and resetState restores the same values.
        touchPoint.x = 0.01f;
        touchPoint.y = 0.01f;

        gestureListener = new PageTurnGestureListener(this);
        gestureDetector = new GestureDetector(gestureListener);

        setOnTouchListener(touchListener);
        setLongClickable(true);

        // setPageEffect runs last because in simulation mode it builds PageCurl from viewWidth and
        // viewHeight, which must already be assigned.
        startTime = System.currentTimeMillis();
        turnCorner = TouchCorner.None;
        setPageEffect(effect);
    }

    /**
     * Static setters of this form store the value and return it, so a caller can assign and test
     * in one expression.
     */
    public static float setTouchDownX(NewTurnPageView view, float x) {
        view.touchDownX = x;
        return x;
    }

    public static long getStartTime(NewTurnPageView view) {
        return view.startTime;
    }

    public static long setStartTime(NewTurnPageView view, long time) {
        view.startTime = time;
        return time;
    }

    /**
     * Moves touchPoint to a target past the page edge and reports the turn to the callback. dx
     * puts the x target at -viewWidth for a right corner or 2 * viewWidth for a left one; with
     * width 720 and x 100 from the left, dx = 720 - 100 + 720 = 1340, ending at 1440.
     */
    private void startAutoScroll(int duration) {
        int dx;
        if (this.cornerX > 0) {
            dx = -(int) (this.viewWidth + touchPoint.x);
        } else {
            dx = (int) (this.viewWidth - touchPoint.x + this.viewWidth);
        }

        // dy aims at y = viewHeight - 1 for a bottom corner and y = 1 for a top one.
        int dy;
        if (this.cornerY > 0) {
            dy = (int) (this.viewHeight - touchPoint.y - 1);
        } else {
            dy = (int) (1 - touchPoint.y);
        }

        // A top corner starts a scroll only when the target lies above the touch point (dy < 0),
        // and a bottom corner only when it lies below (dy > 0); otherwise the code only logs. A
        // left corner calls turnPreviousPage and a right corner turnNextPage. In PageTurnMode.None
        // no scroll starts, but the callback still runs.
        if (turnCorner == TouchCorner.RightTop || turnCorner == TouchCorner.LeftTop) {
            if (dy >= 0) {
                logger.trace("up part and dy >= 0");
            } else {
                if (pageEffect != PageTurnMode.None) {
                    scroller.startScroll((int) touchPoint.x, (int) touchPoint.y, dx, dy, duration);
                }
                if (turnCorner == TouchCorner.LeftBottom || turnCorner == TouchCorner.LeftTop) {
                    if (turnPageCallback != null) {
                        turnPageCallback.turnPreviousPage();
                    }
                } else {
                    if (turnCorner == TouchCorner.RightBottom || turnCorner == TouchCorner.RightTop) {
                        if (turnPageCallback != null) {
                            turnPageCallback.turnNextPage();
                        }
                    }
                }
            }
        } else if (turnCorner == TouchCorner.LeftBottom || turnCorner == TouchCorner.RightBottom) {
            if (dy <= 0) {
                logger.trace("down part and dy < 0");
            } else {
                if (this.pageEffect != PageTurnMode.None) {
                    this.scroller.startScroll((int) this.touchPoint.x, (int) this.touchPoint.y, dx, dy, duration);
                }
                if (this.turnCorner == TouchCorner.LeftBottom || this.turnCorner == TouchCorner.LeftTop) {
                    if (this.turnPageCallback != null) {
                        this.turnPageCallback.turnPreviousPage();
                    }
                } else if (this.turnCorner == TouchCorner.RightBottom || this.turnCorner == TouchCorner.RightTop) {
                    if (this.turnPageCallback != null) {
                        this.turnPageCallback.turnNextPage();
                    }
                }
            }
        }
        // The corner is cleared whether or not a turn happened, so a second call without a new
        // selectCorner does nothing.
        this.turnCorner = TouchCorner.None;
    }

    /**
     * 绘制当前页面
     */
    private static void drawPage(Canvas canvas, Bitmap bitmap) {
        canvas.save();
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.restore();
    }

    /**
     * Splits the width at 2/5 and 3/5 with integer arithmetic: with width 720, a press at x <= 288
     * picks a left corner, x >= 432 a right one, and a press between them only sets isOutOfRange.
     * A corner is picked only if the callback says the view is not at the first (or last) page and
     * the previous (or next) chapter loads. Otherwise turnCorner stays None, but cornerX still
     * moves to that edge. turnPageCallback must be set for presses outside the middle band.
     */
    public static void selectCorner(NewTurnPageView view, float x, float y) {
        view.turnCorner = TouchCorner.None;
        if (x <= view.viewWidth * 2 / 5) {
            if (!view.turnPageCallback.handleFirstPage() && view.turnPageCallback.tryLoadPreviousChapter()) {
                // A press at y <= viewHeight / 2 gives a top corner, and anything lower gives a
                // bottom one.
                if (y <= view.viewHeight / 2) {
                    view.cornerY = 0;
                    view.turnCorner = TouchCorner.LeftTop;
                } else {
                    view.cornerY = view.viewHeight;
                    view.turnCorner = TouchCorner.LeftBottom;
                }
            }
            view.cornerX = 0;
        } else {
            if (x >= view.viewWidth * 3 / 5) {
                if (!view.turnPageCallback.handleLastPage() && view.turnPageCallback.tryLoadNextChapter()) {
                    if (y <= view.viewHeight / 2) {
                        view.cornerY = 0;
                        view.turnCorner = TouchCorner.RightTop;
                    } else {
                        view.cornerY = view.viewHeight;
                        view.turnCorner = TouchCorner.RightBottom;
                    }
                }
                view.cornerX = view.viewWidth;
            } else {
                view.isOutOfRange = true;
            }
        }
        // Left-bottom and right-top count as diagonal and are passed on to the PageCurl draw
        // calls. For a middle-band press this check uses the cornerX and cornerY left from earlier
        // calls.
        if ((view.cornerX == 0 && view.cornerY == view.viewHeight) || (view.cornerX == view.viewWidth && view.cornerY == 0)) {
            view.isDiagonalCorner = true;
        } else {
            view.isDiagonalCorner = false;
        }
        logger.fine("mSelectCorner: " + view.turnCorner);
    }

    public static void startDefaultAutoScroll(NewTurnPageView view, int duration) {
        view.startAutoScroll(1000);
    }

    public static boolean setStarted(NewTurnPageView view, boolean value) {
        view.isStarted = value;
        return value;
    }

    public static long getAnimationDuration(NewTurnPageView view) {
        return view.animationDuration;
    }

    /**
     * A move counts once the horizontal distance from touchDownX exceeds a tenth of the integer
     * width, e.g. more than 72 px on a 720 px view.
     */
    public static boolean isTouchMoved(NewTurnPageView view, float x) {
        return Math.abs(view.touchDownX - x) > view.viewWidth / 10;
    }

    public static boolean setMoved(NewTurnPageView view, boolean value) {
        view.isMoved = value;
        return value;
    }

    public static TouchCorner getTurnCorner(NewTurnPageView view) {
        return view.turnCorner;
    }

    public static boolean setAutoTurning(NewTurnPageView view, boolean value) {
        view.isAutoTurning = value;
        return value;
    }

    public static void abortScrollAnimation(NewTurnPageView view) {
        view.abortScroll();
    }

    /**
     * Ignores its argument, always clears the flag and returns false.
     */
    public static boolean clearOutOfRange(NewTurnPageView view, boolean value) {
        view.isOutOfRange = false;
        return false;
    }

    public static Logger getLogger() {
        return logger;
    }

    /**
     * Any corner other than the two right ones counts as the left side, including None.
     */
    public static boolean isLeftSide(NewTurnPageView view) {
        if (view.turnCorner != TouchCorner.RightBottom && view.turnCorner != TouchCorner.RightTop) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Ignores its argument and always marks the swap as pending.
     */
    public static boolean markBitmapSwapPending(NewTurnPageView view, boolean value) {
        view.isBitmapSwapPending = true;
        return true;
    }

    /**
     * Aborting a running Scroller leaves it at its final position, so the next computeScroll finds
     * it finished.
     */
    private void abortScroll() {
        if (!this.scroller.isFinished()) {
            this.scroller.abortAnimation();
        }
    }

    public static PageTurnHelper getTurnPageCallback(NewTurnPageView view) {
        return view.turnPageCallback;
    }

    public static PointF getTouchPoint(NewTurnPageView view) {
        return view.touchPoint;
    }

    public static boolean isStarted(NewTurnPageView view) {
        return view.isStarted;
    }

    public static int getViewHeight(NewTurnPageView view) {
        return view.viewHeight;
    }

    public static PageTurnMode getPageEffect(NewTurnPageView view) {
        return view.pageEffect;
    }

    public static boolean isOutOfRange(NewTurnPageView view) {
        return view.isOutOfRange;
    }

    /**
     * Acts only when a turn has been started. It aborts any running scroll and starts a new 1000
     * ms scroll from the current touchPoint toward the current corner's target.
     */
    public static void resetAndTurnToNextPage(NewTurnPageView view) {
        view.isAutoTurning = false;
        if (view.isStarted) {
            view.abortScroll();
            view.startAutoScroll(1000);
            view.postInvalidate();
        }
    }

    /**
     * Runs the same steps as resetAndTurnToNextPage, with one log line before the abort.
     */
    public static void resetAndTurnToNextPageLogged(NewTurnPageView view) {
        view.isAutoTurning = false;
        if (view.isStarted) {
            logger.error("turn2NextPage  abortAnimation");
            view.abortScroll();
            view.startAutoScroll(1000);
            view.postInvalidate();
        }
    }

    public static GestureDetector getGestureDetector(NewTurnPageView view) {
        return view.gestureDetector;
    }

    public static boolean isMoved(NewTurnPageView view) {
        return view.isMoved;
    }

    public static int getCornerX(NewTurnPageView view) {
        return view.cornerX;
    }

    public static int getCornerY(NewTurnPageView view) {
        return view.cornerY;
    }

    /**
     * 初始化参数
     */
    public final void resetState() {
        // Puts the touch point and corner back to their constructor values; isStarted, isMoved and
        // isOutOfRange keep their values.
        touchPoint.x = 0.01f;
        touchPoint.y = 0.01f;
        turnCorner = TouchCorner.None;
        cornerX = 0;
        cornerY = 0;
    }

    /**
     * 设置View大小
     */
    public final void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;

        // Only an existing simulation curl is resized. For other effects, the new size reaches
        // PageCurl when setPageEffect next builds one.
        if (pageEffect == PageTurnMode.Simulation) {
            simulationPageCurl.setScreenSize(viewWidth, viewHeight);
        }
    }

    /**
     * 开始向后翻页
     */
    public final void startBackwardTurn() {
        // 模拟手工点击右上角
        int startX = viewWidth - 20;
        final int startY = 20;
        // A synthetic ACTION_DOWN 20 px in from the top-right corner goes straight to the gesture
        // listener's onDown. isStarted is read afterwards, so the auto-turn runs only if handling
        // that press marked the turn as started.
        final MotionEvent e = MotionEvent.obtain(System.currentTimeMillis(), System.currentTimeMillis(),
                MotionEvent.ACTION_DOWN, startX, startY, 0);
        gestureListener.onDown(e);

        isAutoTurning = false;

        if (isStarted) {
            logger.error("turn2NextPage  abortAnimation");

            abortScroll();
            startAutoScroll(1000);
            postInvalidate();
        }
    }

    /**
     * 开始向前翻页
     */
    public final void startForwardTurn() {
        // 模拟手工点击左上角
        float startX = 20;
        float startY = 20;
        // Same steps as startBackwardTurn, but the synthetic press lands 20 px in from the
        // top-left corner.
        final MotionEvent e = MotionEvent.obtain(System.currentTimeMillis(), System.currentTimeMillis(),
                MotionEvent.ACTION_DOWN, startX, startY, 0);
        gestureListener.onDown(e);

        isAutoTurning = false;

        if (isStarted) {
            abortScroll();
            startAutoScroll(1000);
            postInvalidate();
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // While the Scroller runs, its position becomes the new touch point and another frame is
        // requested, so each draw pass moves the curl one step.
        if (scroller.computeScrollOffset()) {
            float currX = this.scroller.getCurrX();
            float currY = this.scroller.getCurrY();
            touchPoint.x = currX;
            touchPoint.y = currY;
            postInvalidate();
            isScrollFinished = true;
            idleFrames = 0;
        } else {
            // The first idle call after the Scroller stops leaves idleFrames at 1, which onDraw
            // still treats as a curl frame; from the second call on, the flat bitmap is drawn.
            // Wrapping from 101 to 2 keeps the counter small without letting it drop back to 1 or
            // below.
            idleFrames++;
            isScrollFinished = false;
            if (idleFrames > 100) {
                idleFrames = 2;
            }
        }
    }

    /**
     * 回收Bitmap
     */
    public final void releaseBitmaps() {
        // Recycles only bitmaps not already recycled, then drops them along with the detector,
        // listener, callback and curl. After this, simulation drawing needs setBitmaps and
        // setPageEffect, and presses outside the middle band need setTurnPageCallback, before use.
        if ((currentBitmap != null) && !currentBitmap.isRecycled()) {
            currentBitmap.recycle();
            currentBitmap = null;
        }

        if ((nextBitmap != null) && !nextBitmap.isRecycled()) {
            nextBitmap.recycle();
            nextBitmap = null;
        }

        if (gestureDetector != null) {
            gestureDetector = null;
        }

        if (gestureListener != null) {
            gestureListener = null;
        }

        if (turnPageCallback != null) {
            turnPageCallback = null;
        }

        if (simulationPageCurl != null) {
            simulationPageCurl = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pageEffect == PageTurnMode.Simulation) {
            // The curl is drawn while an auto turn is flagged, while the Scroller moves, or on the
            // first idle frame. calcPoints runs first with the touch point and corner, then back
            // side, front side, edge shadows and fold shadow are layered in that order over the
            // filled background.
            if (isAutoTurning || isScrollFinished || (idleFrames <= 1)) {
                // 绘制背景
                canvas.drawColor(0xFFAAAAAA);

                simulationPageCurl.calcPoints(touchPoint, cornerX, cornerY);
                simulationPageCurl.drawBackSide(canvas, currentBitmap, curlPath, touchPoint, cornerX, cornerY);
                simulationPageCurl.drawFrontSide(canvas, nextBitmap, cornerX, cornerY, isDiagonalCorner, curlPath);
                simulationPageCurl.drawShadowEdges(canvas, touchPoint, isDiagonalCorner, curlPath);
                simulationPageCurl.drawFoldShadow(canvas, currentBitmap, touchPoint, cornerX, cornerY, isDiagonalCorner, curlPath);
            } else {
                // Once motion stops, one flat page is drawn. A pending swap shows currentBitmap
                // and copies it into nextBitmap; otherwise nextBitmap is shown and becomes
                // currentBitmap. In both cases the two fields end up pointing at the same bitmap.
                if (isBitmapSwapPending) {
                    drawPage(canvas, currentBitmap);
                    nextBitmap = currentBitmap;
                    isBitmapSwapPending = false;
                } else {
                    drawPage(canvas, nextBitmap);
                    currentBitmap = nextBitmap;
                }
            }
        } else if ((pageEffect != PageTurnMode.Card) && (pageEffect != PageTurnMode.Slide)) {
            drawPage(canvas, nextBitmap);
        }
    }

    /**
     * Only references are stored: currentBitmap feeds the curl's back side and fold shadow, and
     * nextBitmap its front side and the flat draws.
     */
    public void setBitmaps(Bitmap current, Bitmap next) {
        currentBitmap = current;
        nextBitmap = next;
    }

    /**
     * 设置翻页效果
     */
    public void setPageEffect(PageTurnMode effect) {
        // Each call in simulation mode builds a new PageCurl at the current size, while switching
        // to another effect keeps any earlier curl.
        animationDuration = 100;
        pageEffect = effect;
        if (pageEffect == PageTurnMode.Simulation) {
            simulationPageCurl = new PageCurl(viewWidth, viewHeight);
        }
    }

    public void setTurnPageCallback(PageTurnHelper callback) {
        turnPageCallback = callback;
    }
}
