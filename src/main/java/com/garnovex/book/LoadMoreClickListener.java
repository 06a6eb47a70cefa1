/*
 * Loads the next page of the network book list. It shows the progress view through message 6, then
 * requests results at offset currentPageIndex times ITEM_CNT_OF_PAGE, either for the keyword
 * search or for the current category.
 */
package com.garnovex.book;

import android.view.View;

import com.garnovex.book.activity.NetworkBookPhoneActivity;

public final class LoadMoreClickListener implements View.OnClickListener {

    public LoadMoreClickListener(NetworkBookPhoneActivity ac) {
        this.activity = ac;
    }

    private final NetworkBookPhoneActivity activity;

    @Override
    public final void onClick(View view) {

        activity.mHandler.sendEmptyMessage(6);
        // Search mode takes priority over the category; its two empty strings are passed as they
        // stand.
        if (activity.isBtnSearch) {
            activity.getButtonSearchBook(
                    activity.keyWordSearch,
                    "", "", activity.currentPageIndex * activity.ITEM_CNT_OF_PAGE);
        } else {
            // load next page data
            if (activity.bookCata == BookCategory.commend) {
                // Example: with currentPageIndex 3 and ITEM_CNT_OF_PAGE 10 the request starts at
                // item 30. The index itself is advanced only when handler message 3 shows the
                // page.
                activity.getBookListInfoList(
                        null,
                        activity.catagoryOneId,
                        activity.catagoryTwoId,
                        activity.currentPageIndex * activity.ITEM_CNT_OF_PAGE);
            } else if (activity.bookCata == BookCategory.popularity) {
                activity.getBookListInfoList(
                        null,
                        activity.catagoryOneId,
                        activity.catagoryTwoId,
                        activity.currentPageIndex * activity.ITEM_CNT_OF_PAGE);
            } else if (activity.bookCata == BookCategory.newest) {
                activity.getBookListInfoList(
                        null,
                        activity.catagoryOneId,
                        activity.catagoryTwoId,
                        activity.currentPageIndex * activity.ITEM_CNT_OF_PAGE);
            } else if (activity.bookCata == BookCategory.collection) {
                // The collection category reads the user's favourites instead of the general list;
                // any other category makes no request.
                activity.getMyFavouriteBook(
                        null,
                        activity.catagoryOneId,
                        activity.catagoryTwoId,
                        activity.currentPageIndex * activity.ITEM_CNT_OF_PAGE);
            }
        }
    }
}
