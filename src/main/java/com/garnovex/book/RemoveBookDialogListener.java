/*
 * Confirm button of the remove-book dialog. The removal call depends on book_status: 6 drops only
 * the record, 2 deletes the book and its zip path, 7 removes it together with goods_id, and any
 * other status deletes the book.
 */
package com.garnovex.book;

import android.content.DialogInterface;

final class RemoveBookDialogListener implements android.content.DialogInterface.OnClickListener {

	final BookItem bookItem;
	final int index;
	final BookLongClickListener listener;
	
	RemoveBookDialogListener(BookLongClickListener blcl, BookItem bookitem, int index)
	{
		listener = blcl;
		bookItem = bookitem;
		this.index = index;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if(bookItem.book_status == 6)
		{
			LocalBookStore.getInstance(listener.host.mContext).removeBookRecord(bookItem.book_id);
		} else if(bookItem.book_status == 2)
		{
			LocalBookStore.getInstance(listener.host.mContext).deleteBook(bookItem.book_id);
			BookDbUtils.deleteFileOrDir(StoragePaths.zipBookPath(bookItem.book_id));
		} else if(bookItem.book_status == 7)
		{
			LocalBookStore.getInstance(listener.host.mContext).removeBook(bookItem.book_id, bookItem.goods_id);
		} else
		{
			LocalBookStore.getInstance(listener.host.mContext).deleteBook(bookItem.book_id);
		}
		
		// index is the position captured at long-press time and is used to drop the row. Message 3
		// follows only when the list becomes empty.
		listener.host.bookItemList.remove(index);
		listener.host.mHander.sendEmptyMessage(36);
		com.garnovex.book.DownloadHost.log.error("remove book id: " + bookItem.book_id);
		if(listener.host.bookItemList.isEmpty())
			listener.host.mHander.sendEmptyMessage(3);

	}

}
