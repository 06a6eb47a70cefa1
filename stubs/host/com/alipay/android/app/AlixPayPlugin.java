/*
 * Stand-in for the pay service of the Alipay secure-pay plugin (an outside app, package
 * com.alipay.android.app), which can't be had. The host binds it for the action
 * com.alipay.android.app.IAlixPay, as the device does once the plugin is installed. Billing is not
 * rebuilt: every Pay ends unpaid, with Alipay's "payment failed" status in the result form the app
 * reads (resultStatus={...};memo={...};result={...}), and no callback is called.
 */
package com.alipay.android.app;

public final class AlixPayPlugin extends IAlixPay.Stub {

    @Override
    public String Pay(String orderInfo) {
        return "resultStatus={4000};memo={The order was not paid.};result={}";
    }

    @Override
    public void registerCallback(IRemoteServiceCallback callback) {
    }

    @Override
    public void unregisterCallback(IRemoteServiceCallback callback) {
    }
}
