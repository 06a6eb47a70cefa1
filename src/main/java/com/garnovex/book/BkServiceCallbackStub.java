/*
 * Receiving side of the status callback: it registers itself under the callback descriptor,
 * unpacks incoming transactions and calls onStatusChanged with the Bundle.
 */
package com.garnovex.book;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class BkServiceCallbackStub extends Binder implements BkServiceCallback {
    public BkServiceCallbackStub() {
        this.attachInterface((IInterface)this, "com.garnovex.book.common.IBkServiceCallback");
    }

    /**
     * Returns the local object when the binder lives in this process, otherwise wraps it in
     * BkServiceCallbackProxy for cross-process calls; a null binder gives null.
     */
    public static BkServiceCallback asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface("com.garnovex.book.common.IBkServiceCallback");
        return iin != null && iin instanceof BkServiceCallback ? (BkServiceCallback)iin : new BkServiceCallbackProxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return (IBinder)this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        boolean result;
        switch(code) {
            case 1: {
                data.enforceInterface("com.garnovex.book.common.IBkServiceCallback");
                // A leading int of zero means the sender passed no Bundle, so null is delivered.
                this.onStatusChanged(data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : ((Bundle)null));
                result = true;
                break;
            }
            // IBinder.INTERFACE_TRANSACTION: answers a descriptor query with the callback
            // descriptor.
            case 1598968902: {
                reply.writeString("com.garnovex.book.common.IBkServiceCallback");
                result = true;
                break;
            }
            default: {
                result = super.onTransact(code, data, reply, flags);
            }
        }

        return result;
    }
}
