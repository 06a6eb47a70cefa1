package com.garnovex.book;

import android.graphics.Bitmap;

/**
 * Runnable that puts the loaded bitmap, or the default cover resource when it is null, into the
 * request's ImageView, unless isViewReused says the view now wants another URL.
 */
final class ImageDisplayTask implements Runnable{
	private ImageLoader loader;
	private Bitmap bitmap;
	private ImageRequest request;
    
    public ImageDisplayTask(ImageLoader loader, Bitmap bitmap, ImageRequest request) {
    	this.loader = loader;
    	this.bitmap = bitmap;
    	this.request = request;
    }
    
    public final void run() {
        if (loader.isViewReused(request)) {
        	return;
        }
		if (bitmap != null) {
			request.imageView.setImageBitmap(bitmap);
		} else {
			request.imageView.setImageResource(R.drawable.book_cover_default);
		}
    }
}
