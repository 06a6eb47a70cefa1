/*
 * Relays Adwo SDK callbacks into shared ad-rotation state: a failure sets the static
 * AdRotator.retryMode to 2, and a received ad sets it to 0 and marks the owning provider as
 * loaded.
 */
package com.garnovex.book;

import com.adwo.adsdk.AdListener;
import com.adwo.adsdk.AdwoAdView;
import com.adwo.adsdk.ErrorCode;

final class AdwoAdListener implements AdListener {
    private AdwoAdProvider owner;
    AdwoAdListener(AdwoAdProvider owner) {
        this.owner = owner;
    }

    @Override
    public final void onFailedToReceiveAd(AdwoAdView arg0) {
        AdRotator.retryMode = 2;
        AdwoAdProvider.log.error("onFailedToReceiveAd");
    }

    @Override
    public final void onFailedToReceiveAd(AdwoAdView arg0, ErrorCode arg1) {
        AdwoAdProvider.log.error("onFailedToReceiveAd");
        AdRotator.retryMode = 2;
    }

    @Override
    public final void onFailedToReceiveRefreshedAd(AdwoAdView arg0) {
        AdwoAdProvider.log.error("onFailedToReceiveRefreshedAd");
    }

    @Override
    public final void onReceiveAd(AdwoAdView arg0) {
        AdwoAdProvider.log.error("onReceiveAd");
        // The flag is set only while the provider still holds its view and container, so a
        // callback that arrives after destroy has nulled adView3 leaves it false.
        if (owner.adView3 != null && owner.container != null) {
            owner.adLoaded = true;
        }
        AdRotator.retryMode = 0;
    }
}
