package com.garnovex.book;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Base of the networks whose SDK is not in the build: load shows a grey placeholder bar named
 * after the network, and no ad ever arrives.
 */
abstract class PlaceholderAdProvider extends AdProvider {

    PlaceholderAdProvider(Activity activity, ViewGroup container) {
        super(activity, container);
    }

    @Override
    public final void load() {
        if (container == null || activity == null || adView != null) return;

        TextView placeholder = new TextView(activity);
        placeholder.setBackgroundColor(Color.DKGRAY);
        placeholder.setTextColor(Color.WHITE);
        placeholder.setText(AdRotator.currentAdType + " ad"); // set by the provider's constructor
        adView = placeholder;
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
