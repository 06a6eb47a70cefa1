/*
 * Builds one com.madhouse AdView banner, adds it full-width to the container and attaches a
 * MadhouseAdListener. destroy detaches and disables it and resets the state, so a later load can
 * build a fresh view.
 */
package com.garnovex.book;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.madhouse.android.ads.AdManager;
import com.madhouse.android.ads.AdView;

public final class SmartMadBanner extends AdProvider {
	static final Logger LOG = LoggerFactory.getLogger();
	AdView adView2 = null;
    public SmartMadBanner(Activity activity, ViewGroup adContainer) {
    	super(activity, adContainer);
    	// Marks this network as current, so AdRotator can cut its weight and skip it if the
    	// request stalls.
    	AdRotator.currentAdType = "smartmad";
    }

	@Override
	public final void load() {
		if(container == null || activity == null) {
			return;
		}

		// A view already exists, so a repeated load adds no second banner.
		if(adView2 != null) {
			return;
		}
		
		AdManager.setApplicationId(activity, "YOUR_SMARTMAD_APP_ID");
		adView2 = new AdView(activity, null, 0, "YOUR_SMARTMAD_ADSPACE_ID", 20, 0, false);
		if(adView2 == null) {
			LOG.error("Failed to create admob view");
			return;
		}
	
		// Also kept in the inherited adView field, which destroy clears too.
		adView = adView2;
		ViewGroup.LayoutParams adViewParams = new ViewGroup.LayoutParams(
	    		ViewGroup.LayoutParams.FILL_PARENT,
	    		ViewGroup.LayoutParams.WRAP_CONTENT);
		// Earlier children are removed, so the container holds only this banner.
		if(container.getChildCount() > 0) {
			container.removeAllViews();
		}
	    container.addView(adView, adViewParams);
	    adView2.setListener(new MadhouseAdListener(this));
	}

	@Override
	public final void destroy() {
		if(container != null) {
			container.removeAllViews();
		}
		
		if(adView2 != null) {
			try {
				adView2.setEnabled(false);
				adView2.setVisibility(View.GONE);
			} catch (Throwable ignore) {
				;
			} 
			
		}
		
		// Resets the inherited adView, adLoaded and active fields along with adView2.
		adView = null;
		adLoaded = false;
		this.active = false;
		adView2 = null;
	}
}
