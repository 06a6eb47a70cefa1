/*
 * Asks for confirmation before deleting the selected books, putting the selection count into the
 * message. The ok and cancel buttons get dialog listeners that receive this listener so they can
 * reach the activity.
 */
package com.garnovex.book;

import android.app.AlertDialog;
import android.view.View;

import com.garnovex.book.activity.RemoveBookActivity;

public final class RemoveBookDeleteClickListener implements View.OnClickListener {

	final RemoveBookActivity activity;

	public RemoveBookDeleteClickListener(RemoveBookActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		String content = activity.getResources().getString(R.string.delete_books_tips);
		String delNum = "" + activity.del_num;
		// Every [0] in the tip text is replaced by del_num, for example 3.
		content = content.replace("[0]", delNum);
		new AlertDialog.Builder(activity.context)
				.setTitle(R.string.remove_local_title)
				.setMessage(content)
				.setPositiveButton(R.string.dialog_button_ok,
						new RemoveBookConfirmDialogListener(this))
				.setNegativeButton(R.string.dialog_button_cancel,
						new RemoveBookCancelDialogListener(this)).show();
	}

}
