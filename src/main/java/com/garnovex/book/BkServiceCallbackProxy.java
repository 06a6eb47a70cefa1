package com.garnovex.book;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Calling side of BkServiceCallback in another process. The call is one-way: code 1 with a 1 and
 * the Bundle, or a 0 for null, as BkServiceCallbackStub.onTransact reads it.
 */
final class BkServiceCallbackProxy implements BkServiceCallback {
    private IBinder remote;

    BkServiceCallbackProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public final void onStatusChanged(Bundle args) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.garnovex.book.common.IBkServiceCallback");
            if (args != null) {
                data.writeInt(1);
                args.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            remote.transact(1, data, null, IBinder.FLAG_ONEWAY);
        }
        finally {
            data.recycle();
        }
    }

    @Override
    public final IBinder asBinder() {
        return remote;
    }
}
