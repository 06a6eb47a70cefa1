package com.garnovex.book;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the networks whose SDK is not in the build: load shows an empty placeholder view, and
 * no ad ever arrives.
 */
abstract class PlaceholderAdProvider extends AdProvider {

    PlaceholderAdProvider(Activity activity, ViewGroup container) {
        super(activity, container);
    }

    @Override
    public final void load() {
        if (container == null || activity == null || adView != null) return;

        adView = new View(activity);
        container.addView(adView, new ViewGroup.LayoutParams(-1, -2));
    }

    @Override
    public final void destroy() {
        if (container != null) container.removeAllViews();
        adView = null;
        adLoaded = false;
        active = false;
    }
}
