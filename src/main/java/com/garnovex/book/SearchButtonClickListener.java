/*
 * Starts a new keyword search from the search button on OnlineSearchResultActivity. It resets the
 * paging state, switches from the first panel to the results panel with a progress indicator,
 * requests the first page of results and hides the soft keyboard.
 */
package com.garnovex.book;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.garnovex.book.activity.OnlineSearchResultActivity;

public final class SearchButtonClickListener implements View.OnClickListener {

    public SearchButtonClickListener(OnlineSearchResultActivity ac) {
        this.activity = ac;
    }

    private final OnlineSearchResultActivity activity;

    @Override
    public final void onClick(View view) {
        // A new keyword starts a fresh listing from the first page; the footer reuses the keyword.
        activity.keyWordSearch = activity.inputKeyWord.getText().toString().trim();
        activity.currentPageIndex = 0;
        // Setting the list to null also makes item taps do nothing until new results arrive,
        // because the item click listener checks for null.
        activity.onlineBookItemList = null;
        activity.removeListViewFooter();
        activity.firstLinear.setVisibility(View.GONE);
        activity.secondLinear.setVisibility(View.VISIBLE);
        activity.showContentProgress(true);
        // The keyword was trimmed above and is sent even when empty, since nothing here checks it.
        // Offset 0 matches the page index that was just reset.
        activity.getButtonSearchBook(activity.keyWordSearch, "", "", 0);
        // hide soft keyboard
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token comes from the input field, and flag 0 asks for a plain hide.
        imm.hideSoftInputFromWindow(activity.inputKeyWord.getWindowToken(), 0);
    }
}
