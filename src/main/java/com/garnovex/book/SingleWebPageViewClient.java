/*
 * Logs each WebView callback through AbstractSingleWebPage's static logger. Returning false from
 * shouldOverrideUrlLoading keeps every navigation inside the WebView. An HTTP auth request starts
 * the account screen through AuthHelper, then goes to the default handling.
 */
package com.garnovex.book;

import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class SingleWebPageViewClient extends WebViewClient {
	SingleWebPageViewClient(final AbstractSingleWebPage page) {
		this.page = page;
	}

	private AbstractSingleWebPage page;

	@Override
	public final void onLoadResource(final WebView view, final String url) {
		AbstractSingleWebPage.logger.debug("onLoadResource, url: " + url);
		super.onLoadResource(view, url);
	}

	@Override
	public final void onReceivedError(final WebView view, final int errorCode,
			final String description, final String failingUrl) {
		AbstractSingleWebPage.logger.debug("Error code: " + errorCode);
	}

	@Override
	public final void onReceivedHttpAuthRequest(final WebView view,
			final HttpAuthHandler handler, final String host, final String realm) {
		AbstractSingleWebPage.logger.debug("onReceivedHttpAuthRequest,host: "
				+ host + ", realm: " + realm);

		// Let the user sign in to an account
		AuthHelper.startAccountActivity(page);

		// The default WebViewClient handling cancels the auth request, so sign-in happens only in
		// the account screen started above.
		super.onReceivedHttpAuthRequest(view, handler, host, realm);
	}

	@Override
	public final boolean shouldOverrideKeyEvent(final WebView view,
			final KeyEvent event) {
		AbstractSingleWebPage.logger.debug("shouldOverrideKeyEvent: ");
		return super.shouldOverrideKeyEvent(view, event);
	}

	@Override
	public final boolean shouldOverrideUrlLoading(final WebView view,
			final String url) {
		AbstractSingleWebPage.logger.debug("shouldOverrideUrlLoading, url: " + url);
		// Returning false lets the WebView load each URL itself instead of handing it to another
		// app.
		return false;
	}
}
