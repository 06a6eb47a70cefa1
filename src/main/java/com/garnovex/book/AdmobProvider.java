package com.garnovex.book;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * The Admob network, whose SDK is not in the build.
 */
public final class AdmobProvider extends PlaceholderAdProvider {

    public AdmobProvider(Activity activity, ViewGroup container) {
        super(activity, container);
        AdRotator.currentAdType = "admob";
    }
}
