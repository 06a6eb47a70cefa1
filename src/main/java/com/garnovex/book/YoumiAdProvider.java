/*
 * Manages one Youmi banner in a host container. The constructor initializes AdManager, and load
 * adds an AdView wired to a YoumiAdListener. destroy empties the container and resets the shared
 * flags inherited from AdProvider.
 */
package com.garnovex.book;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import net.youmi.android.AdManager;
import net.youmi.android.AdView;

public final class YoumiAdProvider extends AdProvider {

    static final Logger log = LoggerFactory.getLogger();

    /**
     * Static, so AdManager.init runs once per loaded class, for the first provider created with a
     * non-null activity.
     */
    private static boolean initialized = false;

    AdView adView4 = null;

    public YoumiAdProvider(Activity activity, ViewGroup container) {
        super(activity, container);
        AdRotator.currentAdType = "youmi";
        if (!initialized && this.activity != null) {
            initialized = true;
            AdManager.init(activity, "YOUR_YOUMI_APP_ID", "YOUR_YOUMI_APP_SECRET", 30, false);
        }
    }

    @Override
    public final void load() {
        // 如果adView为空, 那么创建一个
        if (container == null || activity == null || adView4 != null) return;

        adView4 = new AdView(activity, Color.BLACK, Color.WHITE, 255);
        if (adView4 == null) {
            log.error("Failed to create ad view");
        } else {
            adView = adView4;
            ViewGroup.LayoutParams contentViewLayoutParams = new ViewGroup.LayoutParams(-1, -2);
            container.addView(adView4, contentViewLayoutParams);
            container.requestLayout();
            adView4.setAdViewListener(new YoumiAdListener(this));
        }
    }

    @Override
    public final void destroy() {
        if (container != null) container.removeAllViews();
        if (adView4 != null) {
            try {
                adView4.setEnabled(false);
                adView4.setVisibility(View.GONE);
            } catch (Throwable t) {
            }
        }
        // Reset even when disabling the view threw, so the next load call creates a new view.
        adView = null;
        adLoaded = false;
        active = false;
        adView4 = null;
    }
}
