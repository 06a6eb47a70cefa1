/*
 * Translates Madhouse ad events into AdRotator.retryMode and marks the SmartMadBanner as loaded
 * when it reports a full-screen status of true.
 */
package com.garnovex.book;

import com.madhouse.android.ads.AdListener;
import com.madhouse.android.ads.AdView;

final class MadhouseAdListener implements AdListener {
    private SmartMadBanner owner;
    MadhouseAdListener(SmartMadBanner owner) {
        this.owner = owner;
    }

    // map the ad event to the rotator's retry mode
    @Override
    public final void onAdEvent(AdView adView, int iEventID) {
        // Event 1 sets retry mode 0, events 2 and 3 set it to 2, and other ids leave it unchanged.
        switch (iEventID) {
            case 1: {
                AdRotator.retryMode = 0;
                break;
            }

            case 2: {
                AdRotator.retryMode = 2;
                break;
            }

            case 3: {
                AdRotator.retryMode = 2;
                break;
            }

            default:
                break;
        }
    }

    @Override
    public final void onAdFullScreenStatus(boolean status) {
        SmartMadBanner.LOG.error("onAdStatus:" + status);
        if (true == status) {
            if (owner.adView2 != null && owner.container != null) {
                owner.adLoaded = true;
            }
        }
        // Set to 1 whatever the status, after adLoaded was updated only for a true status with
        // both view and container present.
        AdRotator.retryMode = 1;
    }
}
