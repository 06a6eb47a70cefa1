/*
 * Shows the authorize URL in a WebView inside a dialog using the ContentOverlay theme, with the
 * web view in a container set in by dimension-resource margins. The page is handled by an
 * AuthWebViewClient that gets this dialog. handleRedirectUrl turns a redirect into one of three
 * listener calls. Back press reports through the same listener method as a denied request.
 */
package com.garnovex.book;

import android.view.View;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public final class WeiboAuthDialog extends Dialog {
	/**
	 * Static, so every dialog shares one full-size layout params object.
	 */
	private static FrameLayout.LayoutParams fullSizeParams
		= new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
		ViewGroup.LayoutParams.FILL_PARENT);
	ProgressDialog progressDialog;
	  RelativeLayout rootLayout, webContainer;
	  WebView webView;
    private String authUrl;
    /*package*/ final WeiboAuth owner;
    /*package*/ TaskCallback2 listener;

    public WeiboAuthDialog(WeiboAuth owner, Context context, String authUrl, TaskCallback2 l) {
        super(context, R.style.ContentOverlay);
        this.owner = owner;
        this.authUrl = authUrl;
        listener = l;
      }

    /**
     * Reads the result parameters of the redirect url and reports them to the listener.
     */
    static void handleRedirectUrl(WeiboAuthDialog dialog, WebView view, String url) {
        // Example: a redirect with error=access_denied calls execute. One with error_code=42
        // reports a WeiboAuthError with code 42. One with no error fields passes all parsed values
        // to onComplete.
        Bundle values = WeiboUtils.parseUrl(url);
        String error = values.getString("error");
        String errorCode = values.getString("error_code");
        if (error == null && errorCode == null) {
            dialog.listener.onComplete(values);
        } else if ("access_denied".equals(error)) {
            dialog.listener.execute();
        } else {
            // This branch also runs when only error_code is present, with error null. A missing
            // code becomes -1, and a non-numeric code makes parseInt throw.
            dialog.listener.onStatusUpdate(new WeiboAuthError(error,
                    errorCode == null ? -1 : Integer.parseInt(errorCode)));
        }
    }

	  @Override
	  public final void onBackPressed() {
	    // The listener is told before the superclass closes the dialog.
	    listener.execute();
	    super.onBackPressed();
	  }

	  @Override
	  protected final void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    progressDialog = new ProgressDialog(getContext());
	    // Feature 1 is Window.FEATURE_NO_TITLE, requested before any content is added as the
	    // platform requires.
	    progressDialog.requestWindowFeature(1);
	    progressDialog.setMessage("Loading...");
	    requestWindowFeature(1);
	    rootLayout = new RelativeLayout(getContext());
	    webContainer = new RelativeLayout(getContext());
	    webView = new WebView(getContext());
	    webView.setVerticalScrollBarEnabled(false);
	    webView.setHorizontalScrollBarEnabled(false);
	    webView.getSettings().setJavaScriptEnabled(true);
	    webView.setWebViewClient(new AuthWebViewClient(this));
	    webView.loadUrl(this.authUrl);
	    webView.setLayoutParams(fullSizeParams);
	    // Starts hidden; nothing in this method makes it visible.
	    webView.setVisibility(View.INVISIBLE);
	    webContainer.addView(webView);
	    // -1 is MATCH_PARENT; the margins come from dimension resources.
	    RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(-1, -1);
	    Resources localResources = getContext().getResources();
	    localLayoutParams.leftMargin = localResources.getDimensionPixelSize(R.dimen.dialog_left_margin);
	    localLayoutParams.topMargin = localResources.getDimensionPixelSize(R.dimen.dialog_top_margin);
	    localLayoutParams.rightMargin = localResources.getDimensionPixelSize(R.dimen.dialog_right_margin);
	    localLayoutParams.bottomMargin = localResources.getDimensionPixelSize(R.dimen.dialog_bottom_margin);
	    rootLayout.addView(webContainer, localLayoutParams);
	    addContentView(rootLayout, new ViewGroup.LayoutParams(-1, -1));
	  }
}
