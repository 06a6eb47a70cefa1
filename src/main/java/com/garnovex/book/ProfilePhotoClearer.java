/*
 * Posted when photo loading throws. It removes the view's children but leaves their background as
 * it was.
 */
package com.garnovex.book;

final class ProfilePhotoClearer implements Runnable
{
    private ProfilePhotoLoader loader;

    ProfilePhotoClearer(ProfilePhotoLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void run() {
        loader.photoView.removeAllViews();
    }
}
