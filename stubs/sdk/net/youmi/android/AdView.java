// Stand-in for the Youmi ad SDK's banner view (net.youmi.android.AdView), which is not in the build.
// A plain empty View: it requests nothing and never reports an ad to its listener.
package net.youmi.android;

import android.app.Activity;
import android.view.View;

public class AdView extends View {

    public AdView(Activity activity, int backgroundColor, int textColor, int alpha) {
        super(activity);
    }

    public void setAdViewListener(AdViewListener listener) {
    }
}
