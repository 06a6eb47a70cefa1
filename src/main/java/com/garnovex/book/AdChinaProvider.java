package com.garnovex.book;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * The AdChina network, whose SDK is not in the build.
 */
public final class AdChinaProvider extends PlaceholderAdProvider {

    public AdChinaProvider(Activity activity, ViewGroup container) {
        super(activity, container);
        AdRotator.currentAdType = "adchina";
    }
}
