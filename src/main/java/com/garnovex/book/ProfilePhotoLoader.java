/*
 * Downloads a 50 by 50 resized profile photo on its own thread and decodes it. It stores the
 * bitmap on the view, then posts a ProfilePhotoApplier to the view's handler so the view is
 * changed only there. Any exception posts a ProfilePhotoClearer instead.
 */
package com.garnovex.book;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.garnovex.book.renrenweibo.source.ProfilePhotoView;

public final class ProfilePhotoLoader extends Thread
{
    final ProfilePhotoView photoView;
    private long photoId;

    public ProfilePhotoLoader(ProfilePhotoView view, long picId) {
        this.photoView = view;
        this.photoId = picId;
    }

    @Override
    public final void run() {
        try {
            String photoUrl = "http://ic.m.renren.com/gn?op=resize&w=50&h=50&p=" + photoId;
            byte[] photoBytes = RenrenLog.fetch(photoUrl, (Bundle)null);
            // A null fetch result posts nothing, so the view keeps whatever it showed before.
            if (photoBytes != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length);
                ProfilePhotoView.setPhoto(photoView, bitmap);
                Drawable drawable = new BitmapDrawable(ProfilePhotoView.getPhoto(photoView));
                ProfilePhotoView.getUiHandler(photoView).post(new ProfilePhotoApplier(this, (BitmapDrawable)drawable));
            }
        }
        catch (Exception e) {
            ProfilePhotoView.getUiHandler(photoView).post(new ProfilePhotoClearer(this));
        }
    }
}
