/*
 * Runs off the UI thread for one ImageRequest. It decodes the image through the loader and caches
 * it in memory, then posts an ImageDisplayTask to the UI thread unless the view now serves another
 * request.
 */
package com.garnovex.book;

import android.app.Activity;
import android.graphics.Bitmap;

final class ImageLoadTask implements Runnable {
	private ImageRequest request;
	private ImageLoader loader;

	ImageLoadTask(ImageLoader loader, ImageRequest request) {
		this.loader = loader;
		this.request = request;
	}

	@Override
	public final void run() {
		Bitmap bitmap = ImageLoader.decodeLocal(loader, request.url);
		if (bitmap != null) {
			loader.memoryCache.put(request.url, bitmap);
			if (loader.isViewReused(request)) {
				return;
			}
			ImageDisplayTask bd = new ImageDisplayTask(loader, bitmap, request);
			// runOnUiThread needs an Activity, so a view hosted by any other context type throws
			// ClassCastException here.
			Activity a = (Activity) request.imageView.getContext();
			a.runOnUiThread(bd);
		}
	}
}
