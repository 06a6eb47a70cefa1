/*
 * Pairs an image url with the ImageView it should fill; the ImageLoader argument is accepted but
 * not kept.
 */
package com.garnovex.book;

import android.widget.ImageView;

final class ImageRequest {
	public ImageRequest(ImageLoader imageLoader, String url,
			ImageView imageView) {
		this.url = url;
		this.imageView = imageView;
	}

	public String url;
	public ImageView imageView;
}
