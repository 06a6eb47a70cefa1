// Stand-in for the Youmi offers-wall SDK (net.youmi.android.appoffers.YoumiOffersManager), which is
// not in the build. No offers wall is shown and no points are ever earned.
package net.youmi.android.appoffers;

import android.content.Context;

public class YoumiOffersManager {

    public static void showOffers(Context context, int type, OffersListener listener) {
    }
}
