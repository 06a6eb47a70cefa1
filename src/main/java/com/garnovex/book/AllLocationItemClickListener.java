/*
 * Handles taps on the "all" bookshelf list. Grid mode only logs and ignores the tap. An empty or
 * missing list opens the online library. Otherwise the tapped row goes to processClickSelect.
 */
package com.garnovex.book;

import android.view.View;
import android.widget.AdapterView;

final class AllLocationItemClickListener implements
		android.widget.AdapterView.OnItemClickListener {

	final DownloadHost host;
	
	AllLocationItemClickListener(DownloadHost downzi)
	{
		host = downzi;
	}
	

	public final void onItemClick(AdapterView adapterview, View view, int position, long l) {
		int head_count;

        if(!host.isSwitchList)
        {
        	com.garnovex.book.DownloadHost.log.error("is grid view to show book shelves");
            return;
        }
        // This also covers the default placeholder row that refreshListView shows when the library
        // is empty, since that row is never put into bookItemList.
        if(host.listView == null || host.bookItemList == null || host.bookItemList.size() <= 0)
            host.openOnlineBookLib();
        else
        if(host.listViewType == BookCategory2.all)
        {
            // Position counts header rows. With one header, position 3 becomes index 2.
            head_count = host.listView.getHeaderViewsCount();
            int index = position - head_count;
            host.processClickSelect(index);
        }
		
	}

}
