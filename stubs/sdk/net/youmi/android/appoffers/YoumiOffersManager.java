// Stand-in for the Youmi offers-wall SDK (net.youmi.android.appoffers.YoumiOffersManager), which is
// not in the build. showOffers opens a plain offers wall that has no offers, so no points are ever
// earned.
package net.youmi.android.appoffers;

import android.app.AlertDialog;
import android.content.Context;

public class YoumiOffersManager {

    public static void showOffers(Context context, int type, OffersListener listener) {
        new AlertDialog.Builder(context).setTitle("Offers").setMessage("No offers at the moment.")
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
