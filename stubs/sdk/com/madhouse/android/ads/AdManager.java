// Stand-in for the Madhouse (SmartMad) ad SDK's setup class (com.madhouse.android.ads.AdManager).
// Setting the id does nothing.
package com.madhouse.android.ads;

import android.content.Context;

public class AdManager {

    public static void setApplicationId(Context context, String appId) {
    }
}
