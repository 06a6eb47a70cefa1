/*
 * Click handler that mirrors NextPageClickListener with startForwardTurn, under the same loadState
 * 2, hidden-menu and page-view checks.
 */
package com.garnovex.book;

import android.view.View;

import com.garnovex.book.newpage.NewReadContentActivity;

public final class PrevPageClickListener implements View.OnClickListener {
	private NewReadContentActivity activity;
	public PrevPageClickListener(NewReadContentActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (NewReadContentActivity.loadState == 2) {
			if (NewReadContentActivity.getMenuLayout(activity).getVisibility() != View.VISIBLE) {
				if (NewReadContentActivity.getPageView(activity) != null) {
					activity.getLogger().error("lick to prev page");
					// Unlike the next-page handler, it resets the chapter-load failure flag, so
					// ContentTurnClickListener does nothing after this click until the flag is set
					// again.
					NewReadContentActivity.setChapterLoadFailed(activity, false);
					NewReadContentActivity.getPageView(activity).startForwardTurn();
					NewReadContentActivity.updateAdmobeBar(activity);
				}
			}
		}
	}
}
