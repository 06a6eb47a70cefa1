/*
 * Filters the downloaded books from the local store by the activity keyword into the activity's
 * bookItemList, then posts message 3 so the handler refreshes the list. While the keyword is null,
 * nothing happens, not even the message.
 */
package com.garnovex.book;

import com.garnovex.book.activity.SearchResultActivity;

import java.util.ArrayList;

public final class SearchResultSearchRunnable implements Runnable {

	final SearchResultActivity activity;
	
	public SearchResultSearchRunnable(SearchResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (activity.keyword != null) {
			ArrayList<BookItem> bookItems = LocalBookStore.getInstance(
					activity.getApplicationContext()).getDownloadedBooks();
			
			activity.bookItemList.clear();
			
			// Match the keyword against name or author, skipping books with status 7
			for (BookItem item : bookItems) {
				String bookName = item.book_name;
				String bookAuthor = item.book_author;
				if (item.book_status != 7) {
					// Matching is a case-sensitive substring test, and a null name or author
					// simply fails to match.
					if ((bookName != null && bookName.contains(activity.keyword))
							|| (bookAuthor != null && bookAuthor
									.contains(activity.keyword))) {
						activity.bookItemList.add(item);
						
						SearchResultActivity.log.debug("bookName: " + item.book_name);
					}
				}
			}
			activity.mHander.sendEmptyMessage(3);
		}
	}

}
