/*
 * Tap handler for the serial and finish categories. In list mode with a non-empty list, it maps
 * the tapped row to bookItemList and opens the reader. Grid mode and empty lists are ignored.
 */
package com.garnovex.book;

import android.view.View;
import android.widget.AdapterView;

final class ReadBookItemClickListener
		implements android.widget.AdapterView.OnItemClickListener {
	final DownloadHost host;
	
	ReadBookItemClickListener(DownloadHost downzi) {
		host = downzi;
	}

	public final void onItemClick(AdapterView adapterview, View view, int position,
			long l) {
		if(host.isSwitchList && host.listView != null && host.bookItemList != null &&
				host.bookItemList.size() > 0)
		{
			int head_count = host.listView.getHeaderViewsCount();
			// Position counts header rows, so with one header, position 1 maps to index 0.
			int index = position - head_count;
			BookItem bItem;
			bItem = (BookItem)host.bookItemList.get(index);
			if(bItem != null && bItem.book_id != null)
			{
				host.openReader(bItem.book_id);
			}
			
		}
	}
}
