// Stand-in for the Youmi ad SDK's banner view (net.youmi.android.AdView), which is not in the build.
// A plain placeholder bar in the given colours, named after the network: it requests nothing and
// never reports an ad to its listener.
package net.youmi.android;

import android.app.Activity;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Activity activity, int backgroundColor, int textColor, int alpha) {
        super(activity);
        setBackgroundColor(backgroundColor);
        setTextColor(textColor);
        setText("Youmi ad");
    }

    public void setAdViewListener(AdViewListener listener) {
    }
}
