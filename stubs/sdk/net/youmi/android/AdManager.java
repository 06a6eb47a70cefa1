// Stand-in for the Youmi ad SDK's setup class (net.youmi.android.AdManager). Init does nothing.
package net.youmi.android;

import android.app.Activity;

public class AdManager {

    public static void init(Activity activity, String appId, String appSecret, int refreshSeconds, boolean testMode) {
    }
}
