/*
 * Base for screens that show a single web page opened with the user's passport. onCreate asks the
 * subclass for the address through getPageUrl, sets up the WebView and stores the address without
 * loading it. Loading waits for onServiceConnected, which builds the final address with
 * buildLoginUrl. After a result for request 911 with account state 3, the page is reloaded the
 * same way and picks up the current passport.
 */
package com.garnovex.book;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garnovex.book.loginclient.BasicActivity;

public abstract class AbstractSingleWebPage extends BasicActivity {
    private Context context;
    private WebView webView = null;
    protected static final Logger logger = LoggerFactory.getLogger();

    /**
     * Null until onCreate receives an address from getPageUrl; while it is null, neither
     * onServiceConnected nor onActivityResult loads anything.
     */
    private String pageUrl = null;
    protected abstract String getPageUrl();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 911 is handled here; every other code is left to the base class.
        if (requestCode == 911) {
            int accountState = AuthHelper.getAccountState(context);
            if (accountState == 3) {
                logger.debug("relogin successful");
                if (pageUrl != null && pageUrl.length() > 1) {
                    webView.loadUrl(buildLoginUrl());
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Android requires window features to be requested before any content is set, so this call
        // must stay ahead of setContentView.
        window.requestFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.web_page);
        context = this;

        TextView txt_login_user_name = (TextView) findViewById(R.id.txt_login_user_name);
        TextView txt_login_page_title = (TextView) findViewById(R.id.txt_login_page_title);
        TextView txt_login_page_my_books = (TextView) findViewById(R.id.txt_login_page_my_books);
        ImageView img_login_btn_mybooks_arrow = (ImageView) findViewById(R.id.img_login_btn_mybooks_arrow);
        txt_login_user_name.setVisibility(View.GONE);
        img_login_btn_mybooks_arrow.setVisibility(View.GONE);
        txt_login_page_my_books.setText(R.string.login_page_back_btn);
        txt_login_page_my_books.setOnClickListener(new WebPageClickListener(this));

        txt_login_page_title.setText(R.string.login_page_title_txt);
        webView = (WebView) findViewById(R.id.book_web_view_element);
        String buildUrl = getPageUrl();
        // With no address the page stays blank and pageUrl stays null, so later service callbacks
        // skip loading.
        if (buildUrl == null) {
            logger.error("Can not generate url.");
            Toast.makeText(context, R.string.can_not_login, Toast.LENGTH_LONG).show();
        } else {
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setSupportZoom(true);
            webView.setWebChromeClient(new ProgressWebChromeClient(this, this));
            webView.setWebViewClient(new SingleWebPageViewClient(this));
            logger.fine("Open url: " + buildUrl);
            // The address is stored rather than loaded because the passport is read only when the
            // service connects.
            pageUrl = buildUrl;
        }
    }

    // Strips any query from the page url and appends the account passport.
    private String buildLoginUrl() {
        // For example "page.html?x=1" is cut to "page.html" before the passport and source
        // parameters are appended. pageUrl itself is overwritten, so repeated calls never stack
        // queries. A '?' at position 0 is not removed because the test is index > 0.
        int index = pageUrl.indexOf("?");
        if (index > 0) {
            pageUrl = pageUrl.substring(0, index);
        }
        String passport = AuthHelper.getAccountValue(context, "passport");
        String loginUrl = pageUrl + "?borqsPassport=" + passport + "&from=android_book";
        return loginUrl;
    }

    @Override
    public void onServiceCallback(Bundle data) {
        logger.debug("onServiceCallback");
    }

    @Override
    public void onServiceConnected() {
        super.onServiceConnected();
        if (pageUrl != null) {
            webView.loadUrl(buildLoginUrl());
        }
    }
}
