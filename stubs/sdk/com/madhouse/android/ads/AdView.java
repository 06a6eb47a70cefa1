// Stand-in for the Madhouse (SmartMad) ad SDK's banner view (com.madhouse.android.ads.AdView), which
// is not in the build. A plain empty View: it requests nothing and never reports an ad event.
package com.madhouse.android.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs, int defStyle, String adSpaceId, int refreshSeconds,
            int animation, boolean testMode) {
        super(context, attrs, defStyle);
    }

    public void setListener(AdListener listener) {
    }
}
