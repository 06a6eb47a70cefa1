// Stand-in for the Madhouse (SmartMad) ad SDK's listener interface (com.madhouse.android.ads.AdListener).
package com.madhouse.android.ads;

public interface AdListener {
    void onAdEvent(AdView view, int eventId);

    void onAdFullScreenStatus(boolean status);
}
