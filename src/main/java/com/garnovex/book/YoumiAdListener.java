/*
 * Turns Youmi ad callbacks into AdRotator.retryMode values: a switched-in ad sets 0 and marks the
 * YoumiAdProvider as loaded if it still holds its view and container, and a connection failure
 * sets 2.
 */
package com.garnovex.book;

import net.youmi.android.AdView;
import net.youmi.android.AdViewListener;

final class YoumiAdListener implements AdViewListener {
    private YoumiAdProvider owner;
    YoumiAdListener(YoumiAdProvider owner) {
        this.owner = owner;
    }

    @Override
    public final void onAdViewSwitchedAd(AdView arg0) {
        YoumiAdProvider.log.fine("onReceiveAd");
        if (owner.adView4 != null && owner.container != null) {
            owner.adLoaded = true;
        }
        AdRotator.retryMode = 0;
    }

    @Override
    public final void onConnectFailed(AdView arg0) {
        YoumiAdProvider.log.fine("onConnectFailed");
        AdRotator.retryMode = 2;
    }
}
