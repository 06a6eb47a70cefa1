/*
 * Dialog button handler that opens the reader for the book captured at construction. It is the
 * positive button of showChooseDialog.
 */
package com.garnovex.book;

import android.content.DialogInterface;

final class OpenReaderDialogListener implements android.content.DialogInterface.OnClickListener {

	final DownloadHost host;
	final BookItem bookItem;
	
	OpenReaderDialogListener(DownloadHost downzi, BookItem bookitem)
	{
		this.host = downzi;
		this.bookItem = bookitem;
	}
	public final void onClick(DialogInterface dialog, int which) {
    	host.openReader(bookItem.book_id);
	}

}
