/*
 * Turns download messages into toasts and list state. message.obj carries a book id, and the
 * stored name of that book prefixes the toast text. Each handled what-code maps to a book_status
 * passed to setBookDownloadState: 10 to 3, 12 to 4, 9 to 2 and 13 to 1. Code 12 also shows the
 * open-book confirmation unless one is already showing.
 */
package com.garnovex.book;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class DownloadMessageHandler extends Handler
{
	final DownloadHost host;

	DownloadMessageHandler(DownloadHost host)
	{
		super();
		this.host = host;
	}

	public final void handleMessage(Message message)
	{
		String s = (String)message.obj;
		String s1 = null;
		if(s != null && s.length() > 0)
		{
			BookItem localbook = LocalBookStore.getInstance(host.mContext).getBook(s);
			if(localbook != null)
				s1 = localbook.book_name;
			// A missing stored name becomes empty, so the toast shows only the resource text.
			if(s1 == null || s1.length() <= 0)
				s1 = "";
		}
		switch(message.what)
		{
		default:
			break;

		case 10:
			String s2 = String.valueOf(s1) + host.mContext.getString(R.string.download_over_extracting);
			Toast.makeText(host.mContext, s2, Toast.LENGTH_LONG).show();
			host.setBookDownloadState(s, 3);
			break;

		case 12:
			String s3 = String.valueOf(s1) + host.mContext.getString(R.string.extracted_over);
			Toast.makeText(host.mContext, s3, Toast.LENGTH_LONG).show();
			host.setBookDownloadState(s, 4);
			if(!host.bShowConfirm)
				host.showConfirmDialog(s);
			break;

		case 9:
			String s4 = String.valueOf(s1) + host.mContext.getString(R.string.download_fail_in_list);
			Toast.makeText(host.mContext, s4, Toast.LENGTH_LONG).show();
			host.setBookDownloadState(s, 2);
			break;

		case 13:
			host.setBookDownloadState(s, 1);
			break;
		}
	}
}
