/*
 * Draws a two-state switch from three bitmaps and turns touches into a checked state. The
 * constructor decodes the bitmaps through setImageResource. That call also fixes the size
 * onMeasure reports and the two resting spots of the thumb. onTouchEvent updates isPressed,
 * currentX and isChecked, then calls invalidate, and onDraw paints the matching background and
 * places the thumb. A registered BindResultCallback is told only when a touch sequence flips
 * isChecked.
 */
package com.garnovex.book.freeobtainmoney;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.garnovex.book.BindResultCallback;
import com.garnovex.book.LoggerFactory;
import com.garnovex.book.R;

public class MiptSlipSwitch extends View {
    private boolean isPressed;// 按下
    private boolean isChecked;// 是否打开
    private float downX,currentX;// 按下获取按钮 ，实时滑动按钮
    private boolean hasListener = false;

    private BindResultCallback switchListener;

    private Bitmap onBitmap, offBitmap, thumbBitmap;
    private Rect onRect, offRect;

    /**
     * All three come from the decoded bitmaps in setImageResource, so they are zero until it runs;
     * viewWidth and viewHeight are the on bitmap's size.
     */
    private int viewWidth, viewHeight, thumbWidth;
    private int lastDrawnState = -1; // -1表示还没绘制，0表示上一次绘制为false，1表示上一次绘制为true
    
    static {
        LoggerFactory.getLogger();
    }
    
    public MiptSlipSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        isPressed = false;
        isChecked = false;
        
        TypedArray aAttr = context.obtainStyledAttributes(attrs,
                R.styleable.MiptSlipSwitch);
        // This runs before the checked state is read, because onMeasure and onDraw depend on the
        // bitmaps and sizes it sets; each absent attribute falls back to the same drawable.
        setImageResource(
                aAttr.getResourceId(R.styleable.MiptSlipSwitch_my_src_true,
                        R.drawable.free_dis_on),
                aAttr.getResourceId(R.styleable.MiptSlipSwitch_my_src_false,
                        R.drawable.free_dis_on),
                aAttr.getResourceId(R.styleable.MiptSlipSwitch_thumb,
                        R.drawable.free_dis_on));
        aAttr.recycle();
        TypedArray bAttr = context.obtainStyledAttributes(attrs,
                R.styleable.MiptSlipSwitch);
        isChecked = bAttr.getBoolean(R.styleable.MiptSlipSwitch_isChecked,
                false);
        bAttr.recycle();
    }

    public final boolean isChecked() {
        return isChecked;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float graduallyLocation = 0;
        Matrix matrix = new Matrix();

        // 判断状态，绘制图形
       if (isChecked) {
            canvas.drawBitmap(onBitmap, matrix, null);
            this.lastDrawnState = 1;
        
        } else {
            canvas.drawBitmap(offBitmap, matrix, null);
            this.lastDrawnState = 0;
        }

        // While a finger is down the background follows the finger, not isChecked: lastDrawnState
        // still equals isChecked here, so a second background is painted only when the finger is
        // on the other half.
        if (isPressed) {
            if (currentX < viewWidth / 2) {
                if (this.lastDrawnState != 0) { 
                    canvas.drawBitmap(offBitmap, matrix, null);
                    this.lastDrawnState = 0;
                }
            } else {
                if (this.lastDrawnState != 1) {
                    canvas.drawBitmap(onBitmap, matrix, null);
                    this.lastDrawnState = 1;
                }
            }
            // The thumb is centred on the finger: with viewWidth 100, thumbWidth 40 and currentX
            // 50 it starts at 30, and past the right edge it is pinned to 60.
            if (currentX > viewWidth)
                graduallyLocation = viewWidth - thumbWidth;
            else
                graduallyLocation = currentX - thumbWidth / 2;
        } else {
            if (isChecked)
                graduallyLocation = onRect.left;
            else
                graduallyLocation = offRect.left;
        }

        // This keeps the thumb inside the view: with the sizes above, currentX 10 gives -10,
        // raised to 0, and currentX 90 gives 70, lowered to 60.
        if (graduallyLocation < 0)
            graduallyLocation = 0;
        else if (graduallyLocation > viewWidth - thumbWidth)
            graduallyLocation = viewWidth - thumbWidth;

        canvas.drawBitmap(thumbBitmap, graduallyLocation, 0, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // This stops the parent from intercepting the following moves, so a drag inside a
            // scrolling container stays with this switch until ACTION_UP releases it.
            getParent().requestDisallowInterceptTouchEvent(true);
            isPressed = true;
            downX = event.getX();
            currentX = downX;
            break;
        case MotionEvent.ACTION_MOVE:
            currentX = event.getX();
            break;
        case MotionEvent.ACTION_UP:
            getParent().requestDisallowInterceptTouchEvent(false);
            isPressed = false;
            boolean lastChecked = isChecked;
            // Only the release point decides the state, against integer half width: with viewWidth
            // 100, releasing at 50 checks the switch and at 49 unchecks it.
            if (event.getX() >= viewWidth / 2) {
                isChecked = true;
            } else {
                isChecked = false;
            }
            if (hasListener && (lastChecked != isChecked)) {
                switchListener.onBindResult(isChecked);
            }
            break;
        // Other actions, such as ACTION_CANCEL, use thirds and leave a dead zone: with viewWidth
        // 100, off turns on only at x 66 or more, and on turns off only at 33 or less.
        default:
            isPressed = false;
            boolean defaultLastChecked = isChecked;
            if (isChecked == false && event.getX() >= (viewWidth / 3 * 2)) {
                isChecked = true;
            } else if (isChecked == true && event.getX() <= (viewWidth / 3)) {
                isChecked = false;
            }

            if (hasListener && (defaultLastChecked != isChecked)) {
                switchListener.onBindResult(isChecked);
            }
            break;
        }
        invalidate();
        return true;
    }

    /**
     * 为滑动的按钮设置背景 ，初始化组件尺寸
     */
    public void setImageResource(int bg_on, int bg_off, int slip) {
        onBitmap = BitmapFactory.decodeResource(this.getResources(), bg_on);
        offBitmap = BitmapFactory.decodeResource(this.getResources(), bg_off);
        thumbBitmap = BitmapFactory.decodeResource(this.getResources(), slip);
        viewWidth = onBitmap.getWidth();
        viewHeight = onBitmap.getHeight();
        thumbWidth = offBitmap.getWidth();
        thumbWidth = thumbBitmap.getWidth();
        // onRect touches the right edge and offRect the left; with no finger down, onDraw uses
        // their left edges as the thumb's x.
        onRect = new Rect(viewWidth - thumbWidth, 0, viewWidth,
                        thumbBitmap.getHeight());
        offRect = new Rect(0, 0, thumbWidth, thumbBitmap.getHeight());
    }

    public void setOnSwitchListener(BindResultCallback listener) {
    	switchListener = listener;
        if (switchListener != null) {
            hasListener = true;
        }
    }

    /**
     * 设置初始状态
     */
    public void setSwitchState(boolean checked) {
        // Unlike a touch, this never calls the listener.
        isChecked = checked;
        invalidate();
    }
}
