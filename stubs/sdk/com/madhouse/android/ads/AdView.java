// Stand-in for the Madhouse (SmartMad) ad SDK's banner view (com.madhouse.android.ads.AdView), which
// is not in the build. A plain dark-green placeholder bar named after the network: it requests
// nothing and never reports an ad event.
package com.madhouse.android.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.graphics.Color;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs, int defStyle, String adSpaceId, int refreshSeconds,
            int animation, boolean testMode) {
        super(context, attrs, defStyle);
        setBackgroundColor(0xff1e5b2a);
        setTextColor(Color.WHITE);
        setText("SmartMad ad");
    }

    public void setListener(AdListener listener) {
    }
}
