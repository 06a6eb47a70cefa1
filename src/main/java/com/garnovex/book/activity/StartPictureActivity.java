/*
 * Shows a web page whose URL comes from the "data" extra, in a WebView with JavaScript on and
 * StartPictureWebViewClient attached. The header is reduced to a back-labelled right button that
 * closes through StartPictureCloseListener. The hardware back key sets RESULT_OK and finishes.
 */
package com.garnovex.book.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnovex.book.R;
import com.garnovex.book.StartPictureWebViewClient;
import com.garnovex.book.StartPictureCloseListener;

/**
 * 新服务器消息启动渠道中的链接活动图片
 */
public class StartPictureActivity extends Activity {

    public WebView mWebView;

    /*
     * (非 Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.acitivty_webview);
        Intent intent = getIntent();

        if (intent != null) {
            // Expects the intent to carry extras. getExtras() returns null otherwise, and calling
            // getString on it would throw.
            String jumpUrl = intent.getExtras().getString("data");
            // Without a URL the WebView is never configured and mWebView stays null.
            if ((jumpUrl != null) && (jumpUrl.length() > 0)) {
                mWebView = (WebView) findViewById(R.id.web_view);
                mWebView.setVisibility(View.VISIBLE);
                // 设置webView启用JavaScript,默认是不启用的
                mWebView.getSettings().setJavaScriptEnabled(true);
                // 需要获得焦点，否则无法滑动
                mWebView.requestFocus();
                mWebView.setWebViewClient(new StartPictureWebViewClient(this));
                mWebView.loadUrl(jumpUrl);
            }
        }
        TextView headerForLeft = (TextView) findViewById(R.id.header_forLeft_imageBtn);
        ImageView headerWeb = (ImageView) findViewById(R.id.header_web_btn);
        headerWeb.setVisibility(View.GONE);
        headerForLeft.setVisibility(View.GONE);
        TextView mButton = (TextView) findViewById(R.id.header_right_btn);
        mButton.setText(R.string.batch_buy_back);
        TextView headerText = (TextView) findViewById(R.id.header_info_textView);
        mButton.setOnClickListener(new StartPictureCloseListener(this));
        headerText.setText(R.string.book_theme_batch_buy_book);
    }

    /*
     * 监听系统back键
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always closes the screen and consumes the key. It never steps back through the
        // WebView's history.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            setResult(RESULT_OK);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
