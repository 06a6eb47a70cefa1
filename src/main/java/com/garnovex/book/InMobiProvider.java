package com.garnovex.book;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * The InMobi network, whose SDK is not in the build.
 */
public final class InMobiProvider extends PlaceholderAdProvider {

    public InMobiProvider(Activity activity, ViewGroup container) {
        super(activity, container);
        AdRotator.currentAdType = "inmobi";
    }
}
