// Stand-in for the Adwo ad SDK's banner view (com.adwo.adsdk.AdwoAdView), which is not in the build.
// A plain dark-blue placeholder bar named after the network: it requests nothing and never reports
// an ad to its listener.
package com.adwo.adsdk;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;

public class AdwoAdView extends TextView {

    public AdwoAdView(Activity activity, String publisherId, boolean testMode, int refreshSeconds) {
        super(activity);
        setBackgroundColor(0xff1a3c6e);
        setTextColor(Color.WHITE);
        setText("Adwo ad");
    }

    public void setListener(AdListener listener) {
    }
}
