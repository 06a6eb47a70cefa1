// Stand-in for the Alipay secure-pay plugin's AIDL callback (com.alipay.android.app.IRemoteServiceCallback).
// The plugin app is not installed, so nothing calls it.
package com.alipay.android.app;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IRemoteServiceCallback extends IInterface {

    boolean isHideLoadingScreen() throws RemoteException;

    void payEnd(boolean success, String result) throws RemoteException;

    void startActivity(String name, String pkg, int flag, Bundle extra) throws RemoteException;

    public static abstract class Stub extends Binder implements IRemoteServiceCallback {
        private static final String DESCRIPTOR = "com.alipay.android.app.IRemoteServiceCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public IBinder asBinder() {
            return this;
        }
    }
}
