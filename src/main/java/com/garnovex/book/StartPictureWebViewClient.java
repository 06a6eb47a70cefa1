/*
 * WebViewClient for the start-picture screen that holds the activity reference but overrides no
 * callbacks, so WebView's default handling applies.
 */
package com.garnovex.book;

import android.webkit.WebViewClient;

import com.garnovex.book.activity.StartPictureActivity;

public final class StartPictureWebViewClient extends WebViewClient {

	final StartPictureActivity activity;

	public StartPictureWebViewClient(StartPictureActivity startPictureActivity) {
		this.activity = startPictureActivity;
	}
}
