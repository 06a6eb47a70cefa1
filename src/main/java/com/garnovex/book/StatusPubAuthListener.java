/*
 * Routes the result of an authorization to the status screen: onComplete fills the screen through
 * the static bindViews and ignores its values bundle. Each of the three cancel callbacks finishes
 * the activity, so every cancel path closes the screen.
 */
package com.garnovex.book;

import android.os.Bundle;

import com.garnovex.book.renrenweibo.source.StatusPubActivity;

/**
 * A granted authorization fills the status screen; a cancelled one closes it.
 */
public final class StatusPubAuthListener implements RenrenAuthListener3 {
    private StatusPubActivity activity;

    public StatusPubAuthListener(StatusPubActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplete(Bundle values) {
        StatusPubActivity.bindViews(activity);
    }

    @Override
    public final void onCancelLogin() {
        activity.finish();
    }

    @Override
    public final void onCancelAuth() {
        activity.finish();
    }

    @Override
    public final void onCancel() {
        activity.finish();
    }
}
