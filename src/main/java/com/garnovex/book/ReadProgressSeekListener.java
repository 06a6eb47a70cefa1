package com.garnovex.book;

import android.view.View;
import android.widget.SeekBar;

import com.garnovex.book.newpage.NewReadContentActivity;

/**
 * Keeps the reader's page position in step with the in-chapter page seek bar.
 */
public final class ReadProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
	private NewReadContentActivity activity;

	public ReadProgressSeekListener(NewReadContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only user drags update the label. Progress is zero-based and the label one-based.
		if (fromUser) {
			NewReadContentActivity.getPageIndexText(activity).setText((progress + 1) + "/"
					+ NewReadContentActivity.getPageTotal(activity));
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * A jump starts from the page next to the target, so the page turn lands on it.
	 */
	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		NewReadContentActivity.hideMenu(activity);
		if (NewReadContentActivity.getProgressBar(activity).getVisibility() == View.VISIBLE) {
			NewReadContentActivity.getLogger().warn("loading data,please wait");
			return;
		}
		int progress = seekBar.getProgress();
		int current = NewReadContentActivity.getPageIndex(activity);
		if (current < progress) {
			NewReadContentActivity.setPageIndex(activity, progress - 1);
			NewReadContentActivity.getPageView(activity).startBackwardTurn();
		} else if (current > progress) {
			NewReadContentActivity.setPageIndex(activity, progress + 1);
			NewReadContentActivity.getPageView(activity).startForwardTurn();
		}
	}
}
