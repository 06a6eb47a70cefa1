/*
 * Builds an explicit intent from the library activity's context and starts StartPictureActivity
 * with the constructor's string unchanged as the "data" extra.
 */
package com.garnovex.book;

import android.content.Intent;
import android.view.View;

import com.garnovex.book.activity.LocationBookLibActivity;
import com.garnovex.book.activity.StartPictureActivity;

/**
 * "More" on the start-picture splash: opens the picture's web page (its action data) in
 * StartPictureActivity.
 */
public final class SplashMoreClickListener implements View.OnClickListener {
    final LocationBookLibActivity activity;
    final String data;

    public SplashMoreClickListener(LocationBookLibActivity activity, String data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent();
        // Naming the target class makes the intent explicit, so no intent filter is matched.
        intent.setClass(activity.context, StartPictureActivity.class);
        intent.putExtra("data", data);
        activity.startActivity(intent);
    }
}
