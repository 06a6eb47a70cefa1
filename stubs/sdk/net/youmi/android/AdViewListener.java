// Stand-in for the Youmi ad SDK's listener interface (net.youmi.android.AdViewListener).
package net.youmi.android;

public interface AdViewListener {
    void onAdViewSwitchedAd(AdView view);

    void onConnectFailed(AdView view);
}
