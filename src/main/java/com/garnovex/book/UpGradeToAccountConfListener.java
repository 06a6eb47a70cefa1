/*
 * Click handler that opens AccountConfActivity for a result with request code 102, using the
 * context from UpGradeUserActivity.getContext; the result comes back to the upgrade activity's
 * onActivityResult.
 */
package com.garnovex.book;

import android.content.Intent;
import android.view.View;

import com.garnovex.book.pay.AccountConfActivity;
import com.garnovex.book.pay.UpGradeUserActivity;

public final class UpGradeToAccountConfListener implements View.OnClickListener {
    private UpGradeUserActivity activity;
    
    public UpGradeToAccountConfListener(UpGradeUserActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
		activity.startActivityForResult(new Intent(UpGradeUserActivity.getContext(activity), AccountConfActivity.class), 102);
    }
}
