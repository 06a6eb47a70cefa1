// Stand-in for the Sina Weibo SDK's authorize-dialog WebViewClient (the tree names it
// AuthWebViewClient). Weibo sign-in is not available here: the authorize page is not loaded and
// the dialog reports an error to its listener, as for a page that cannot be reached. A redirect to
// the app's own redirect URI is still read by the dialog.
package com.garnovex.book;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class AuthWebViewClient extends WebViewClient {
    private final WeiboAuthDialog dialog;

    AuthWebViewClient(WeiboAuthDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        view.stopLoading();
        if (url.startsWith(dialog.owner.getRedirectUri())) {
            WeiboAuthDialog.handleRedirectUrl(dialog, view, url);
        } else {
            dialog.listener.onStatusUpdate(new WeiboAuthError("Weibo sign-in is not available", ERROR_CONNECT));
        }
        dialog.dismiss();
    }
}
