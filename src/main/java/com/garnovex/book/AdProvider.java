package com.garnovex.book;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the ad network providers that AdRotator picks from. A provider is active from its
 * creation until destroy; load puts its ad view into the container.
 */
public abstract class AdProvider {
    protected Activity activity = null;
    protected ViewGroup container = null;
    protected View adView = null;
    protected boolean adLoaded = false;
    protected boolean active = false;

    public AdProvider(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
        this.active = true;
    }

    public abstract void load();

    public abstract void destroy();

    /**
     * Got once an ad arrived, Requesting while active without one, else None.
     */
    public AdStatus getStatus() {
        if (adLoaded) {
            return AdStatus.Got;
        }
        return active ? AdStatus.Requesting : AdStatus.None;
    }
}
