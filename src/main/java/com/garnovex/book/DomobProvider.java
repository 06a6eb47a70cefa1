package com.garnovex.book;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * The Domob network, whose SDK is not in the build.
 */
public final class DomobProvider extends PlaceholderAdProvider {

    public DomobProvider(Activity activity, ViewGroup container) {
        super(activity, container);
        AdRotator.currentAdType = "domob";
    }
}
