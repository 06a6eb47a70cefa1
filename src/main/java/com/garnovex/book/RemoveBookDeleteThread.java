/*
 * Deletes the books in book2DelNOList off the main thread, then clears every checked flag and the
 * count. It posts messages 36 and 3 so the handler refreshes the list and resets the delete
 * button, then dismisses the progress dialog.
 */
package com.garnovex.book;

final class RemoveBookDeleteThread extends Thread {

	final RemoveBookConfirmDialogListener confirmListener;
	
	RemoveBookDeleteThread(RemoveBookConfirmDialogListener confirmListener) {
		this.confirmListener = confirmListener;
	}

	@Override
	public final void run() {
		// Delete the selected books, then clear the selection state
		for (int i = 0; i < confirmListener.deleteListener.activity.book2DelNOList.size(); i++) {
			confirmListener.deleteListener.activity.removeOneBook(
					(BookItem) confirmListener.deleteListener.activity.book2DelNOList.get(i));
		}
		for (int i = 0; i < confirmListener.deleteListener.activity.listView.getCount(); i++) {
			confirmListener.deleteListener.activity.isChecked[i] = false;
		}
		confirmListener.deleteListener.activity.del_num = 0;
		// 36 is posted before 3, and 3 clears book2DelNOList, so the list is rebuilt before the
		// pending list is emptied.
		confirmListener.deleteListener.activity.mHandler.sendEmptyMessage(36);
		confirmListener.deleteListener.activity.mHandler.sendEmptyMessage(3);
		confirmListener.deleteListener.activity.pDialog.dismiss();
	}
}
