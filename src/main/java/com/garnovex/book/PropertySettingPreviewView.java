/*
 * Draws the bitmap passed to setBitmap at the view's top-left corner, and draws nothing while none
 * is set.
 */
package com.garnovex.book;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.garnovex.book.activity.PropertySettingActivity;

public final class PropertySettingPreviewView extends View {

	final PropertySettingActivity activity;
	private Bitmap bitmap = null;
	
	public PropertySettingPreviewView(PropertySettingActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		if (bitmap != null) {
	        canvas.save();
	        canvas.drawBitmap(bitmap, 0, 0, null);
	        canvas.restore();
		}
	}

	/**
	 * This only stores the bitmap and triggers no redraw, so the caller must invalidate the view
	 * for the new bitmap to appear.
	 */
	public final void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	
}
