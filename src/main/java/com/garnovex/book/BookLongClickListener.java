package com.garnovex.book;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

final class BookLongClickListener implements android.widget.AdapterView.OnItemLongClickListener
{
    final DownloadHost host;
    /**
     * The position includes ListView header rows, which are subtracted first. Returns true, with
     * no dialog, for out-of-range positions and for books isBookAvailable rejects. Also returns true
     * after showing the remove dialog.
     */
    public final boolean onItemLongClick(AdapterView adapterview, View listItem, int position, long l) {
		int index;
        boolean flag;

        index = position - host.listView.getHeaderViewsCount();
        
        com.garnovex.book.DownloadHost.log.error("index:" + index);
        if(index >= 0 && index < host.bookItemList.size()) {
        	BookItem bookItem = (BookItem) host.bookItemList.get(index);
            LocalBookStore.getInstance(this.host.mContext);
            if(!LocalBookStore.isBookAvailable(bookItem))
            	flag = true;
            else {
	            new AlertDialog.Builder(this.host.mContext).setTitle(R.string.warning).setMessage(this.host.mContext.getString(R.string.del_confirm))
	                    .setPositiveButton(R.string.btn_ok, new RemoveBookDialogListener(this, bookItem, index))
	                    .setNegativeButton(R.string.btn_cancel, new EmptyDialogClickListener(this))
	                    .show();
	            flag = true;
            }
        } else {
        	flag = true;
        }
        
        return flag;
    }

	BookLongClickListener(com.garnovex.book.DownloadHost downzi)
    {
        host = downzi;
    }
}
