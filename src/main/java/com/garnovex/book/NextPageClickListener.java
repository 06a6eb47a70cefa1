/*
 * Click handler that starts a backward turn on the page view and then updates the Admob bar, but
 * only when loadState is 2, the menu layout is not visible and a page view exists.
 */
package com.garnovex.book;

import android.view.View;

import com.garnovex.book.newpage.NewReadContentActivity;

public final class NextPageClickListener implements View.OnClickListener {
	private NewReadContentActivity activity;
	public NextPageClickListener(NewReadContentActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
        if (NewReadContentActivity.loadState == 2) {
            if (NewReadContentActivity.getMenuLayout(activity).getVisibility() != View.VISIBLE) {
                if (NewReadContentActivity.getPageView(activity) != null) {
                    activity.getLogger().error("lick to next page");
                    NewReadContentActivity.getPageView(activity).startBackwardTurn();
                    NewReadContentActivity.updateAdmobeBar(activity);
                }
            }
        }
	}
}
