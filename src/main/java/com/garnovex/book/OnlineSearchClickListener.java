/*
 * Starts an online search. It stores the trimmed keyword on the activity and opens the online
 * search results screen with it under "online_search_keyword", using request code 111, then hides
 * the soft keyboard.
 */
package com.garnovex.book;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.garnovex.book.activity.NetworkBookPhoneActivity;
import com.garnovex.book.activity.OnlineSearchResultActivity;

public final class OnlineSearchClickListener implements View.OnClickListener {

    public OnlineSearchClickListener(NetworkBookPhoneActivity ac) {
        this.activity = ac;
    }

    private final NetworkBookPhoneActivity activity;

    @Override
    public final void onClick(View view) {
        // No emptiness test is made: an empty keyword is stored and sent as it is.
        activity.keyWordSearch = activity.etKeyword.getText().toString().trim();
        Intent intent = new Intent();
        intent.setClass(activity.context, OnlineSearchResultActivity.class);
        intent.putExtra("online_search_keyword", activity.keyWordSearch);
        activity.startActivityForResult(intent, 111);
        // hide soft keyboard
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.etKeyword.getWindowToken(), 0);
    }
}
