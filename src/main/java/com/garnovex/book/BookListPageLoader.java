/*
 * Runnable that requests one page of the book list for the activity's current category pair. The
 * page starts at offset currentPageIndex times ITEM_CNT_OF_PAGE, so page index 2 with 10 items per
 * page starts at item 20.
 */
package com.garnovex.book;

import com.garnovex.book.activity.NetworkBookPhoneActivity;

public final class BookListPageLoader implements Runnable {

    public BookListPageLoader(NetworkBookPhoneActivity ac) {
        this.activity = ac;
    }

    private final NetworkBookPhoneActivity activity;

    @Override
    public final void run() {
        activity.getBookListInfoList(null, activity.catagoryOneId, activity.catagoryTwoId,
                activity.currentPageIndex * activity.ITEM_CNT_OF_PAGE);
    }

}
