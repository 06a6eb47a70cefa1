package com.garnovex.book;

import android.view.View;

/**
 * The back text of a single web page: closes the page.
 */
public final class WebPageClickListener implements View.OnClickListener {
    private final AbstractSingleWebPage activity;

    public WebPageClickListener(AbstractSingleWebPage activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
