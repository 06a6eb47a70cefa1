/*
 * Computes and draws a page-curl effect for a drag from a page corner. calcPoints turns the touch
 * point and the corner into two quadratic Bezier curves along the fold and stores every point in
 * shared fields, which the draw methods then read. drawBackSide rebuilds the caller's pathCurPage
 * from those curves and paints the page outside it. drawFrontSide paints a bitmap inside the fold
 * and stores the shadow rotation. drawFoldShadow paints the mirrored, tinted back of the flap
 * using that rotation, and drawShadowEdges shades the flap's two edges, so the code needs
 * calcPoints first, drawBackSide before the methods that clip to pathCurPage, and drawFrontSide
 * before drawFoldShadow.
 */
package com.garnovex.book;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Region;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;

public final class PageCurl {
	private static final Logger logger = LoggerFactory.getLogger();
	private int screenWidth = 0; // 屏幕的宽和高
	private int screenHeight = 0;
	private PointF cornerPoint = new PointF(); // 第一条贝塞尔曲线的起点
	private PointF touchPoint = new PointF(); // 第一条贝塞尔曲线的控制点
	private PointF foldTopPoint = new PointF(); // 第一条贝塞尔曲线的顶点
	private PointF foldMidPoint = new PointF(); // 第一条贝塞尔曲线的终点
	private PointF foldBottomPoint = new PointF(); // 第二条贝塞尔曲线的终点
	private PointF controlPoint = new PointF(); // 第二条贝塞尔曲线的控制点
	private float rotation; // 阴影的旋转角度
	private float foldWidth; // 触点到页角的距离
	private float diagonal; // 屏幕对角线长度
	private GradientDrawable leftShadowDrawable; // 翻起页的阴影（右到左）
	private GradientDrawable rightShadowDrawable; // 翻起页的阴影（左到右）
	private GradientDrawable backShadowDrawable; // 翻起区域的阴影（右到左）
	private GradientDrawable backShadowFlipDrawable; // 翻起区域的阴影（左到右）
	private PointF foldControlPoint = new PointF(); // 第二条贝塞尔曲线的顶点
	private PointF foldEndPoint = new PointF(); // 第二条贝塞尔曲线的起点
	private GradientDrawable topShadowDrawable; // 翻起页边缘的阴影（左到右）
	private GradientDrawable bottomShadowDrawable; // 翻起页边缘的阴影（右到左）
	private GradientDrawable edgeShadowDrawable; // 翻起页边缘的阴影（上到下）
	private GradientDrawable edgeShadowFlipDrawable; // 翻起页边缘的阴影（下到上）
	private ColorMatrixColorFilter shadowColorFilter; // 翻起页背面的颜色滤镜
	/**
	 * These are values for an affine 3x3 Matrix, not a color matrix: drawFoldShadow rewrites
	 * entries 0, 1, 3 and 4 on each call, while entries 2, 5, 6 and 7 stay zero and entry 8 stays
	 * 1.
	 */
	private float[] colorMatrixValues = new float[] { 0, 0, 0, 0, 0, 0, 0, 0, 1.0f }; // 背面镜像映射矩阵的值

	/**
	 * 设置屏幕参数
	 */
	public PageCurl(int width, int height) {
		screenWidth = width;
		screenHeight = height;
		// The shadow strips are made diagonal long, so a rotated strip can still reach past the
		// screen.
		diagonal = (float) Math.hypot(screenWidth, screenHeight);
		// 阴影的GradientDrawable
		int[] leftShaColors = { 0x333333, 0xB0333333 };
		leftShadowDrawable = new GradientDrawable(Orientation.RIGHT_LEFT, leftShaColors);
		leftShadowDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		rightShadowDrawable = new GradientDrawable(Orientation.LEFT_RIGHT, leftShaColors);
		rightShadowDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		int mBackShadowColors[] = { 0xFF111111, 0x111111 };
		backShadowDrawable = new GradientDrawable(Orientation.RIGHT_LEFT, mBackShadowColors);
		backShadowDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		backShadowFlipDrawable = new GradientDrawable(Orientation.LEFT_RIGHT, mBackShadowColors);
		backShadowFlipDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		int[] mFolderShadowColors = new int[] { 0x80111111, 0x111111 };
		topShadowDrawable = new GradientDrawable(Orientation.LEFT_RIGHT, mFolderShadowColors);
		topShadowDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		bottomShadowDrawable = new GradientDrawable(Orientation.RIGHT_LEFT, mFolderShadowColors);
		bottomShadowDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		edgeShadowDrawable = new GradientDrawable(Orientation.TOP_BOTTOM, mFolderShadowColors);
		edgeShadowDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		edgeShadowFlipDrawable = new GradientDrawable(Orientation.BOTTOM_TOP, mFolderShadowColors);
		edgeShadowFlipDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		// 颜色矩阵
		ColorMatrix mColorMatrix = new ColorMatrix();
		// This is a 4x5 color matrix: red, green and blue are each scaled by 0.55 and raised by
		// 80, and alpha is halved.
		float array[] = { 0.55f, 0, 0, 0, 80.0f, 0, 0.55f, 0, 0, 80.0f, 0, 0, 0.55f, 0, 80.0f, 0, 0, 0, 0.5f, 0 };
		// 设置颜色矩阵变换的值（即颜色变换的比例，并提高了亮度）
		mColorMatrix.set(array);
		shadowColorFilter = new ColorMatrixColorFilter(mColorMatrix);
	}

	/**
	 * 求直线P1P2与直线Q1Q2的交点
	 */
	private static PointF computeIntersection(PointF P1, PointF P2, PointF Q1, PointF Q2) {
		// Each line is put in y = kx + b form with b = (x1*y2 - x2*y1) / (x1 - x2), so each needs
		// two different x values and the lines must not be parallel. Example: (0,0)-(2,2) and
		// (0,2)-(2,0) give k 1, b 0 and k -1, b 2, so x = 2 / 2 = 1 and y = 1.
		PointF O = new PointF(); // 交点
		// 以X轴为投影轴，求斜率(Δx≠0)
		float Kx1 = (P2.y - P1.y) / (P2.x - P1.x);
		float Bx1 = (P1.x * P2.y - P2.x * P1.y) / (P1.x - P2.x); // y = Kx + B
		float Kx2 = (Q2.y - Q1.y) / (Q2.x - Q1.x);
		float Bx2 = (Q1.x * Q2.y - Q2.x * Q1.y) / (Q1.x - Q2.x); // y = Kx + B
		O.x = (Bx2 - Bx1) / (Kx1 - Kx2); // x = (b2 - b1) / (k1 - k2)
		O.y = Kx1 * O.x + Bx1; // y = k1x + b1
		return O;
	}

	/**
	 * 设置屏幕尺寸
	 * 
	 * @param width
	 * @param height
	 */
	public final void setScreenSize(int width, int height) {
		// 设置屏幕的宽和高
		screenWidth = width;
		screenHeight = height;
		// Only the size and diagonal change here; the points from the last calcPoints stay until
		// it runs again.
		diagonal = (float) Math.hypot(screenWidth, screenHeight);
	}

	/**
	 * 在两条贝塞尔曲线顶点围成的区域内绘制位图及其阴影
	 * 
	 * @param canvas
	 * @param bitmap
	 * @param x
	 * @param y
	 * @param curPage
	 */
	public final void drawFrontSide(Canvas canvas, Bitmap bitmap, int x, int y, boolean curPage, Path pathCurPage) {
		// 起点、两个顶点、终点与页角围成的区域
		Path pathBezier = new Path();
		// The outline is a closed polygon from cornerPoint through both curve midpoints and
		// foldBottomPoint back to the corner (x, y), using straight chords rather than the curves.
		pathBezier.reset();
		pathBezier.moveTo(cornerPoint.x, cornerPoint.y);
		pathBezier.lineTo(foldTopPoint.x, foldTopPoint.y);
		pathBezier.lineTo(foldControlPoint.x, foldControlPoint.y);
		pathBezier.lineTo(foldBottomPoint.x, foldBottomPoint.y);
		pathBezier.lineTo(x, y);
		pathBezier.close();
		// 旋转角度
		rotation = (float) Math.toDegrees(Math.atan2(touchPoint.x - x, controlPoint.y - y));
		// 根据手指滑动的位置决定渐变背景长度
		GradientDrawable mBackShadowDrawable;
		int left, right;
		// The rotation just computed follows the fold line and is kept for drawFoldShadow.
		// Example: touchPoint.x - x = -102.5 and controlPoint.y - y = -82 give about -128.7
		// degrees. For curPage the gradient band, foldWidth/4 wide, goes right of cornerPoint;
		// otherwise it goes left.
		if (curPage) {
			left = (int) (cornerPoint.x);
			right = (int) (cornerPoint.x + foldWidth / 4);
			mBackShadowDrawable = backShadowFlipDrawable;
		} else {
			left = (int) (cornerPoint.x - foldWidth / 4);
			right = (int) cornerPoint.x;
			mBackShadowDrawable = backShadowDrawable;
		}
		canvas.save();
		canvas.clipPath(pathCurPage);
		// Drawing is limited to the part of the fold polygon inside pathCurPage, so drawBackSide
		// must already have rebuilt that path.
		canvas.clipPath(pathBezier, Region.Op.INTERSECT);
		canvas.drawBitmap(bitmap, 0, 0, null);
		// The rotation is applied after the bitmap is drawn, so only the shadow band tilts about
		// cornerPoint.
		canvas.rotate(rotation, cornerPoint.x, cornerPoint.y);
		mBackShadowDrawable.setBounds(left, (int) cornerPoint.y, right, (int) (cornerPoint.y + diagonal));
		mBackShadowDrawable.draw(canvas);
		canvas.restore();
	}

	/**
	 * 用两条贝塞尔曲线重建pathCurPage，并在其以外的区域绘制位图
	 * 
	 * @param canvas
	 *            画布
	 */
	public final void drawBackSide(Canvas canvas, Bitmap bitmap, Path pathCurPage, PointF touch, int x, int y) {
		// pathCurPage belongs to the caller and is overwritten here: a curve via touchPoint to
		// foldMidPoint, lines to the touch point and foldEndPoint, a curve via controlPoint to
		// foldBottomPoint, then back to the corner.
		pathCurPage.reset();
		pathCurPage.moveTo(cornerPoint.x, cornerPoint.y);
		pathCurPage.quadTo(touchPoint.x, touchPoint.y, foldMidPoint.x, foldMidPoint.y);
		pathCurPage.lineTo(touch.x, touch.y);
		pathCurPage.lineTo(foldEndPoint.x, foldEndPoint.y);
		pathCurPage.quadTo(controlPoint.x, controlPoint.y, foldBottomPoint.x, foldBottomPoint.y);
		pathCurPage.lineTo(x, y);
		pathCurPage.close();
		canvas.save();
		// XOR against the full clip leaves only the area outside the curled region.
		canvas.clipPath(pathCurPage, Region.Op.XOR);
		canvas.drawBitmap(bitmap, 0, 0, null);
		canvas.restore();
	}

	/**
	 * 绘制翻起页的背面（镜像映射并调暗）及其阴影
	 * 
	 * @param canvas
	 * @param bitmap
	 * @param touch
	 * @param x
	 * @param y
	 * @param curPage
	 * @param pathCurPage
	 */
	public final void drawFoldShadow(Canvas canvas, Bitmap bitmap, PointF touch, int x, int y, boolean curPage, Path pathCurPage) {
		int leftx;
		int rightx;
		GradientDrawable shadowDrawable;
		// The shadow width is the smaller of half the cornerPoint-touchPoint gap and half the
		// foldBottomPoint-controlPoint gap, and the int casts make the halving integer division.
		// Example: 326.25 and 377.5 give |703 / 2 - 377.5| = 26.5; 677 and 718 give |697 - 718| =
		// 21, so the width is 21.
		float tempX = Math.abs(((int) (cornerPoint.x + touchPoint.x)) / 2 - touchPoint.x);
		float tempY = Math.abs(((int) (foldBottomPoint.y + controlPoint.y)) / 2 - controlPoint.y);
		float mFoldShadowWidth = Math.min(tempX, tempY);// 阴影宽度取tempX、tempY两者中较小者

		// 翻起页背面的区域
		Path mFLPath = new Path();
		// This outlines the flap's back, with the touch point where the lifted corner sits.
		mFLPath.reset();
		mFLPath.moveTo(foldControlPoint.x, foldControlPoint.y);
		mFLPath.lineTo(foldTopPoint.x, foldTopPoint.y);
		mFLPath.lineTo(foldMidPoint.x, foldMidPoint.y);
		mFLPath.lineTo(touch.x, touch.y);
		mFLPath.lineTo(foldEndPoint.x, foldEndPoint.y);
		mFLPath.close();
		if (curPage) {
			leftx = (int) (cornerPoint.x - 1);
			rightx = (int) (cornerPoint.x + mFoldShadowWidth + 1);

			shadowDrawable = rightShadowDrawable;
		} else {
			leftx = (int) (cornerPoint.x - mFoldShadowWidth - 1);
			rightx = (int) (cornerPoint.x + 1);

			shadowDrawable = leftShadowDrawable;
		}
		canvas.save();
		canvas.clipPath(pathCurPage);
		try {

			// If this clip throws, the error is logged and drawing goes on clipped to pathCurPage
			// alone.
			canvas.clipPath(mFLPath, Region.Op.INTERSECT);
		} catch (Exception ex) {
			logger.error("clip path exception, ex: " + ex.toString());
		}
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColorFilter(shadowColorFilter); // 颜色筛选
		// (f8, f9) is the unit vector from touchPoint to controlPoint, because calcPoints sets
		// controlPoint.x = x and touchPoint.y = y.
		float dis = (float) Math.hypot(x - touchPoint.x, controlPoint.y - y);
		float f8 = (x - touchPoint.x) / dis;
		float f9 = (controlPoint.y - y) / dis;
		// 以折线为轴的镜像变换
		colorMatrixValues[0] = 1 - 2 * f9 * f9;
		colorMatrixValues[1] = 2 * f8 * f9;
		colorMatrixValues[3] = colorMatrixValues[1];
		colorMatrixValues[4] = 1 - 2 * f8 * f8;
		Matrix mmx = new Matrix();
		mmx.setValues(colorMatrixValues);
		// Translating by -touchPoint before and by +touchPoint after moves the mirror axis onto
		// the fold line.
		mmx.preTranslate(-touchPoint.x, -touchPoint.y);
		mmx.postTranslate(touchPoint.x, touchPoint.y);
		canvas.drawBitmap(bitmap, mmx, paint);
		paint.setColorFilter(null);

		// This reuses the rotation from drawFrontSide; without that call first, the shadow follows
		// the previous fold.
		canvas.rotate(rotation, cornerPoint.x, cornerPoint.y);
		shadowDrawable.setBounds(leftx, (int) cornerPoint.y, rightx, (int) (cornerPoint.y + diagonal));
		shadowDrawable.draw(canvas);
		canvas.restore();
	}

	/**
	 * 为翻起页的两条边缘画阴影
	 * 
	 * @param canvas
	 *            画布
	 * @param isRTandLB
	 *            是否是右上角或左下角
	 */
	public final void drawShadowEdges(Canvas canvas, PointF touch, boolean isRTandLB, Path pathCurPage) {
		double angle;
		if (isRTandLB) { // 右上角或左下角
			angle = Math.PI / 4 - Math.atan2(touchPoint.y - touch.y, touch.x - touchPoint.x);
		} else {
			angle = Math.PI / 4 - Math.atan2(touch.y - touchPoint.y, touch.x - touchPoint.x);
		}
		// The extra vertex lies d1 from the touch point at angle, and isRTandLB flips the sign of
		// its y offset. Each edge shadow is clipped to the quadrilateral formed by this vertex,
		// the touch point and that edge's two points, outside the curled region.
		double d1 = 14.139999999999999;

		// 阴影区域的第四个顶点
		double d2 = d1 * Math.cos(angle);
		double d3 = d1 * Math.sin(angle);
		float x = (float) (d2 + touch.x);
		float y;
		if (isRTandLB) { // 右上角或左下角
			y = (float) (d3 + touch.y);
		} else {
			y = (float) (touch.y - d3);
		}
		// 第一条边缘的阴影区域
		Path mPathFoldEdges = new Path();
		mPathFoldEdges.reset();
		mPathFoldEdges.moveTo(x, y);
		mPathFoldEdges.lineTo(touch.x, touch.y);
		mPathFoldEdges.lineTo(touchPoint.x, touchPoint.y);
		mPathFoldEdges.lineTo(cornerPoint.x, cornerPoint.y);
		mPathFoldEdges.close();
		canvas.save();
		canvas.clipPath(pathCurPage, Region.Op.XOR);
		canvas.clipPath(mPathFoldEdges, Region.Op.INTERSECT);
		// The first shadow is a 10-pixel strip beside touchPoint, running diagonal upward, then
		// turned along the edge from touchPoint to the touch point.
		int leftx;
		int rightx;
		GradientDrawable mFoldEdgesDrawable;
		if (isRTandLB) { // 右上角或左下角
			leftx = (int) touchPoint.x;
			rightx = (int) touchPoint.x + 10;
			mFoldEdgesDrawable = topShadowDrawable;
		} else {
			leftx = (int) (touchPoint.x - 10);
			rightx = (int) touchPoint.x + 1;
			mFoldEdgesDrawable = bottomShadowDrawable;
		}
		// 阴影随边缘旋转
		canvas.rotate((float) Math.toDegrees(Math.atan2(touch.x - touchPoint.x, touchPoint.y - touch.y)),
				touchPoint.x, touchPoint.y);
		mFoldEdgesDrawable.setBounds(leftx, (int) (touchPoint.y - diagonal), rightx, (int) touchPoint.y);
		mFoldEdgesDrawable.draw(canvas);
		canvas.restore();

		// 第二条边缘的阴影区域
		mPathFoldEdges.reset();
		mPathFoldEdges.moveTo(x, y);
		mPathFoldEdges.lineTo(touch.x, touch.y);
		mPathFoldEdges.lineTo(controlPoint.x, controlPoint.y);
		mPathFoldEdges.lineTo(foldBottomPoint.x, foldBottomPoint.y);
		mPathFoldEdges.close();
		canvas.save();
		canvas.clipPath(pathCurPage, Region.Op.XOR);
		canvas.clipPath(mPathFoldEdges, Region.Op.INTERSECT);
		// In the rotated frame the strip lies horizontal, so the controlPoint.y values set its top
		// and bottom.
		if (isRTandLB) { // 右上角或左下角
			leftx = (int) (controlPoint.y);
			rightx = (int) (controlPoint.y + 10);
			mFoldEdgesDrawable = edgeShadowDrawable;
		} else {
			leftx = (int) (controlPoint.y - 10);
			rightx = (int) (controlPoint.y + 1);
			mFoldEdgesDrawable = edgeShadowFlipDrawable;
		}
		// 阴影随边缘旋转
		canvas.rotate((float) Math.toDegrees(Math.atan2(controlPoint.y - touch.y, controlPoint.x - touch.x)),
				controlPoint.x, controlPoint.y);
		// For negative controlPoint.y, screenHeight is subtracted before taking hmg. If hmg
		// exceeds diagonal, the strip is shifted left by hmg; otherwise it spans diagonal to the
		// left of controlPoint.x.
		float temp_;
		if (controlPoint.y < 0) {
			temp_ = controlPoint.y - screenHeight;
		} else {
			temp_ = controlPoint.y;
		}
		int hmg = (int) Math.hypot(controlPoint.x, temp_);
		if (hmg > diagonal) {
			mFoldEdgesDrawable.setBounds((int) (controlPoint.x - 10) - hmg, leftx, (int) (controlPoint.x + diagonal)
					- hmg, rightx);
		} else {
			mFoldEdgesDrawable.setBounds((int) (controlPoint.x - diagonal), leftx, (int) controlPoint.x, rightx);
		}
		mFoldEdgesDrawable.draw(canvas);
		canvas.restore();
	}

	/**
	 * 计算各点坐标
	 * 
	 * @param firstTouch
	 *            触点
	 * @param x
	 *            页角x坐标
	 * @param y
	 *            页角y坐标
	 */
	public final void calcPoints(PointF firstTouch, int x, int y) {
		// 触点与页角的中点
		float mMiddleX = (firstTouch.x + x) / 2;
		float mMiddleY = (firstTouch.y + y) / 2;
		// touchPoint and controlPoint are where the perpendicular bisector of the touch-to-corner
		// segment meets the corner's horizontal and vertical edges. Example: with corner (480,
		// 800) and touch (400, 700), the midpoint is (440, 750), touchPoint.x = 440 - 50²/40 =
		// 377.5, controlPoint.y = 750 - 40²/50 = 718, and cornerPoint.x = 377.5 - 102.5/2 =
		// 326.25.
		touchPoint.x = mMiddleX - (y - mMiddleY) * (y - mMiddleY) / (x - mMiddleX);
		touchPoint.y = y;
		controlPoint.x = x;
		controlPoint.y = mMiddleY - (x - mMiddleX) * (x - mMiddleX) / (y - mMiddleY);
		cornerPoint.x = touchPoint.x - ((x - touchPoint.x) / 2);
		cornerPoint.y = y;

		// 起点超出屏幕左右边缘时，按比例收回触点并重新计算
		if(firstTouch.x > 0 && firstTouch.x < screenWidth && (cornerPoint.x < 0 || cornerPoint.x > screenWidth)){
			if(cornerPoint.x<0)
				cornerPoint.x = screenWidth - cornerPoint.x;
			float f1 = Math.abs(x - firstTouch.x);
			float f2 = screenWidth * f1 / cornerPoint.x;
			firstTouch.x = Math.abs(x - f2);

			float f3 = Math.abs(firstTouch.x - x) * Math.abs(firstTouch.y - y) / f1;
			firstTouch.y = Math.abs(y - f3);
			mMiddleX = (firstTouch.x + x) / 2;
			mMiddleY = (firstTouch.y + y) / 2;
			touchPoint.x = mMiddleX - (y - mMiddleY) * (y - mMiddleY) / (x - mMiddleX);
			touchPoint.y = y;
			controlPoint.x = x;
			controlPoint.y = mMiddleY - (x - mMiddleX) * (x - mMiddleX) / (y - mMiddleY);
			cornerPoint.x = touchPoint.x - ((x - touchPoint.x) / 2);
		}
		foldBottomPoint.x = x;
		// foldBottomPoint lies half the controlPoint-to-corner distance beyond controlPoint, for
		// example 718 - 82/2 = 677.
		foldBottomPoint.y = controlPoint.y - (y - controlPoint.y) / 2;

		foldWidth = (float) Math.hypot(firstTouch.x - x, firstTouch.y - y);

		// Both points lie where a line from the touch point to a control point meets the line from
		// cornerPoint to foldBottomPoint.
		foldMidPoint = computeIntersection(firstTouch, touchPoint, cornerPoint, foldBottomPoint);
		foldEndPoint = computeIntersection(firstTouch, controlPoint, cornerPoint, foldBottomPoint);
		// 两条贝塞尔曲线的顶点（t = 0.5）
		foldTopPoint.x = (cornerPoint.x + touchPoint.x * 2 + foldMidPoint.x) / 4;
		foldTopPoint.y = (touchPoint.y * 2 + cornerPoint.y + foldMidPoint.y) / 4;
		foldControlPoint.x = (foldBottomPoint.x + controlPoint.x * 2 + foldEndPoint.x) / 4;
		foldControlPoint.y = (controlPoint.y * 2 + foldBottomPoint.y + foldEndPoint.y) / 4;
	}
}
