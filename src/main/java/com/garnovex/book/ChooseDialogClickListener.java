/*
 * Negative-button handler of the choose dialog from showChooseDialog. Its cases mirror that
 * dialog's labels. For status 4, a purchased whole-book download restarts the book, while
 * is_update 1 or 3 runs the serial update. Status 5 restarts the download.
 */
package com.garnovex.book;

import android.content.DialogInterface;

final class ChooseDialogClickListener
	implements android.content.DialogInterface.OnClickListener
{

    final BookItem bookItem;
    final int index;
    final DownloadHost host;

    ChooseDialogClickListener(DownloadHost downzi, BookItem bookitem, int i)
    {
        host = downzi;
        bookItem = bookitem;
        index = i;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        // Nothing happens when LocalBookStore no longer holds a record for this book.
        BookItem localbook = LocalBookStore.getInstance(host.mContext).getBook(bookItem.book_id);
        if(localbook == null)
            return;
        switch(bookItem.book_status)
        {

        case 4:
            if(bookItem.download_type == 1 && PurchaseRecord.existsForBook(host.mContext, bookItem.book_id))
            	host.pause2Download(index);
            else
            if(bookItem.is_update == 1 || bookItem.is_update == 3)
            	host.downloadSerialUpdate(index);
            break;

        case 5:
        	host.pause2Download(index);
            break;
        }
    }

}
