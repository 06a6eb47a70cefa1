// Stand-in for the Adwo ad SDK's banner view (com.adwo.adsdk.AdwoAdView), which is not in the build.
// A plain empty View: it requests nothing and never reports an ad to its listener.
package com.adwo.adsdk;

import android.app.Activity;
import android.view.View;

public class AdwoAdView extends View {

    public AdwoAdView(Activity activity, String publisherId, boolean testMode, int refreshSeconds) {
        super(activity);
    }

    public void setListener(AdListener listener) {
    }
}
