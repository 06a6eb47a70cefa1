/*
 * Dialog button handler that ignores every click; the activity given to the constructor is not
 * stored.
 */
package com.garnovex.book;

import android.content.DialogInterface;

import com.garnovex.book.pay.RetakePasswordActivity;

public final class RetakePasswordNoOpListener implements DialogInterface.OnClickListener {
    public RetakePasswordNoOpListener(RetakePasswordActivity activity) {
        // No initialization needed
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // No operation
    }
}
