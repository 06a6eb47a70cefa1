/*
 * Posted to the view's handler once a photo is decoded. It sets the photo as the view's
 * background, then removes the view's children so only that background shows.
 */
package com.garnovex.book;

import android.graphics.drawable.BitmapDrawable;

final class ProfilePhotoApplier implements Runnable
{
    private ProfilePhotoLoader loader;
    private BitmapDrawable drawable;

    ProfilePhotoApplier(ProfilePhotoLoader loader, BitmapDrawable drawable) {
        this.loader = loader;
        this.drawable = drawable;
    }

    @Override
    public final void run() {
        loader.photoView.setBackgroundDrawable(drawable);
        loader.photoView.removeAllViews();
    }
}
