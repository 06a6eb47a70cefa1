/*
 * Stores, in the adapter's logoViews under the book id, the ImageView that should receive that
 * book's cover. It then asks the adapter's callback, if one is set, to start the download.
 */
package com.garnovex.book;

import android.widget.ImageView;

public class ImageLoadCallback {

	final BookItemAdapter adapter;

	ImageLoadCallback(BookItemAdapter logoAdapter) {
		this.adapter = logoAdapter;
	}

	/**
	 * 更新封面
	 * 
	 * @param logoView
	 *            滚动到某一个，异步下载 的封面图片View
	 */
	public void registerDownloadView(String bookId, ImageView logoView) {
		this.adapter.logoViews.put(bookId, logoView);
		if (null != this.adapter.callback) {
			this.adapter.callback.clickDownloadCallback(bookId);
		}
	}

}
