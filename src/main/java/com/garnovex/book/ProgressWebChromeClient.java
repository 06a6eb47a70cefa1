/*
 * Passes a WebView's load progress to the activity's window progress bar. It scales progress from
 * 0 to 100 into the 0 to 10000 range that Activity.setProgress uses; e.g. 45 becomes 4500.
 */
package com.garnovex.book;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** View的webview控件调用，显示网页加载进度条 */
final class ProgressWebChromeClient extends WebChromeClient {
    // 显示进度的activity
    private Activity activity = null;

    public ProgressWebChromeClient(AbstractSingleWebPage singleWebPage, Activity activity) {
        this.activity = activity;
    }

    // 进度变化
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        activity.setProgress(newProgress * 100);
    }

}
