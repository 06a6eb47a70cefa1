/*
 * Layout that shows a progress bar filling the view when built. setUid starts a ProfilePhotoLoader
 * for this view and user id. The static getPhoto, setPhoto and getUiHandler expose the bitmap
 * field and the constructor-thread Handler to other classes.
 */
package com.garnovex.book.renrenweibo.source;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.garnovex.book.ProfilePhotoLoader;

public class ProfilePhotoView extends LinearLayout {

    private Handler handler;

    private Bitmap photo;

    private ProgressBar progressBar;

    public ProfilePhotoView(Context context) {
        super(context);
        init();
    }

    public ProfilePhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public static Bitmap getPhoto(ProfilePhotoView view) {
        return view.photo;
    }

    public static Bitmap setPhoto(ProfilePhotoView view, Bitmap photo) {
        view.photo = photo;
        return photo;
    }

    private void init() {
        // Bound to the looper of the thread that constructs the view.
        this.handler = new Handler();
        progressBar = new ProgressBar(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT
        );
        progressBar.setLayoutParams(params);
        progressBar.setVisibility(ProgressBar.VISIBLE);
        // The bar fills the parent, minus 5 pixels of padding on each side.
        progressBar.setPadding(5, 5, 5, 5);
        addView(progressBar);
    }

    public static Handler getUiHandler(ProfilePhotoView view) {
        return view.handler;
    }

    public void setUid(long uid) {
        // Each call creates and starts a new loader, so calling twice starts two loads.
        new ProfilePhotoLoader(this, uid).start();
    }

}
