/*
 * Keeps the status screen's character counter in step with its text box; only the after-change
 * callback acts.
 */
package com.garnovex.book;

import android.text.Editable;
import android.text.TextWatcher;

import com.garnovex.book.renrenweibo.source.StatusPubActivity;

/**
 * Shows the status length over 240 after each edit, e.g. "17/240".
 */
public final class ContentTextWatcher implements TextWatcher {
    private StatusPubActivity activity;

    public ContentTextWatcher(StatusPubActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // The count is read from the whole text after each edit, so pasting or deleting a block
        // updates it at once.
        StatusPubActivity.getCountText(activity).setText(s.length() + "/240");
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
