/*
 * Places one Adwo banner view into a host container and tears it down again. load creates the view
 * and wires an AdwoAdListener, which sets the inherited adLoaded flag. destroy empties the
 * container and resets that shared state so load can run again.
 */
package com.garnovex.book;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.adwo.adsdk.AdwoAdView;

public final class AdwoAdProvider extends AdProvider {

    static final Logger log = LoggerFactory.getLogger();

    AdwoAdView adView3 = null;

	public AdwoAdProvider(Activity activity, ViewGroup container) {
		super(activity, container);
		AdRotator.currentAdType = "adwo";
	}

	@Override
	public final void load() {
        // Returns early when a view already exists, so repeated load calls add only one banner
        // until destroy nulls adView3.
        if (container == null || activity == null || adView3 != null) return;

        adView3 = new AdwoAdView(activity, "YOUR_ADWO_PUBLISHER_ID", false, 30);
        if (adView3 == null) {
            log.error("Failed to create ad view");
        } else {
            adView = adView3;
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the banner is full width and takes
            // its own height.
            ViewGroup.LayoutParams contentViewLayoutParams = new ViewGroup.LayoutParams(-1, -2);
            container.addView(adView3, contentViewLayoutParams);
            container.requestLayout();
            adView3.setListener(new AdwoAdListener(this));
        }
	}

	@Override
	public final void destroy() {
		if (container != null) container.removeAllViews();
		if (adView3 != null) {
			try {
				adView3.setEnabled(false);
				adView3.setVisibility(View.GONE);
			} catch (Throwable t) {
			}
		}
		adView = null;
		adLoaded = false;
		active = false;
		adView3 = null;
	}
}
