// Stand-in for the Adwo ad SDK's listener interface (com.adwo.adsdk.AdListener).
package com.adwo.adsdk;

public interface AdListener {
    void onReceiveAd(AdwoAdView view);

    void onFailedToReceiveAd(AdwoAdView view);

    void onFailedToReceiveAd(AdwoAdView view, ErrorCode code);

    void onFailedToReceiveRefreshedAd(AdwoAdView view);
}
