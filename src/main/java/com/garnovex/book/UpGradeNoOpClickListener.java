/*
 * Click listener that does nothing, used where a dialog button only needs to close the dialog.
 */
package com.garnovex.book;

import android.content.DialogInterface;

import com.garnovex.book.pay.UpGradeUserActivity;

/**
 * 空动作对话框事件监听
 */
public final class UpGradeNoOpClickListener implements DialogInterface.OnClickListener {
	/**
	 * The activity argument is accepted but not kept.
	 */
	@SuppressWarnings("unused")
	public UpGradeNoOpClickListener(UpGradeUserActivity activity) {
		
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int id) {
	}
}
