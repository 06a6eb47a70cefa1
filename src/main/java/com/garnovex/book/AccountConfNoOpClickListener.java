/*
 * Click handler that does nothing; the activity passed to the constructor is not kept.
 */
package com.garnovex.book;

import android.view.View;

import com.garnovex.book.pay.AccountConfActivity;

public final class AccountConfNoOpClickListener implements View.OnClickListener {
    public AccountConfNoOpClickListener(AccountConfActivity activity) {}
    
    @Override
    public final void onClick(View v) {
        // No operation
    }
}
