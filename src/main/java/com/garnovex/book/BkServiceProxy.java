/*
 * Client side of the book service: each method writes the interface token and its arguments into a
 * Parcel in a fixed order, makes a blocking transact call with a numbered code, rethrows any
 * exception the service reported, and then reads the result. The write order and codes must match
 * what BkServiceStub.onTransact reads, or arguments arrive in the wrong parameters.
 */
package com.garnovex.book;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class BkServiceProxy implements IRemoteBookService {
    /**
     * Binder of the remote service; every call goes through it, and asBinder returns it.
     */
    private IBinder remote;

    BkServiceProxy(IBinder remote) {
        super();

        this.remote = remote;
    }

    @Override
    public final int saveBundle(Bundle args, int priority) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.garnovex.book.common.IBkService");
            if (args!=null){
                data.writeInt(1);
                args.writeToParcel(data, 0);
            } else{
                data.writeInt(0);
            }
            data.writeInt(priority);
            remote.transact(3, data, reply, 0);
            // readException throws here if the service wrote an exception instead of a result, so
            // readInt is reached only on success.
            reply.readException();
            return reply.readInt();
        }
        finally {
            // Both parcels come from a shared pool and are recycled in finally even when transact
            // or readException throws.
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final int submit(BkServiceCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.garnovex.book.common.IBkService");
            data.writeStrongBinder(callback != null ? callback.asBinder() : null);
            remote.transact(1, data, reply, 0);
            reply.readException();
            return reply.readInt();
        }
        finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final int fetchAds(String userId, String token, int screenWidth, int screenHeight, int deviceType,
                        boolean isDefaultAccountExist, boolean isFromTemplate, boolean isManual, int pri, String tag) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.garnovex.book.common.IBkService");
            data.writeString(userId);
            data.writeString(token);
            data.writeInt(screenWidth);
            data.writeInt(screenHeight);
            data.writeInt(deviceType);
            data.writeInt(isDefaultAccountExist ? 1 : 0);
            data.writeInt(isFromTemplate ? 1 : 0);
            data.writeInt(isManual ? 1 : 0);
            data.writeInt(pri);
            data.writeString(tag);
            remote.transact(6, data, reply, 0);
            reply.readException();
            return reply.readInt();
        }
        finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final int fetchBooks(String userId, String token, boolean isDefaultAccountExist, boolean isFromTemplate,
                          int pri, String tag) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.garnovex.book.common.IBkService");
            data.writeString(userId);
            data.writeString(token);
            data.writeInt(isDefaultAccountExist ? 1 : 0);
            data.writeInt(isFromTemplate ? 1 : 0);
            data.writeInt(pri);
            data.writeString(tag);
            remote.transact(5, data, reply, 0);
            reply.readException();
            return reply.readInt();
        }
        finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final Bundle getBundle(String tag) throws RemoteException {
        Bundle args = null;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.garnovex.book.common.IBkService");
            data.writeString(tag);
            remote.transact(7, data, reply, 0);
            reply.readException();
            if (reply.readInt()!=0) {
                args = Bundle.CREATOR.createFromParcel(reply);
            }
        }
        finally {
            reply.recycle();
            data.recycle();
        }
        return args;
    }

    @Override
    public final void setState(int state) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.garnovex.book.common.IBkService");
            data.writeInt(state);
            remote.transact(4, data, reply, 0);
            reply.readException();
        }
        finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final boolean checkLogin(String userId, String password) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.garnovex.book.common.IBkService");
            data.writeString(userId);
            data.writeString(password);
            remote.transact(8, data, reply, 0);
            reply.readException();
            return (reply.readInt()!=0);
        }
        finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final IBinder asBinder() {
        return remote;
    }

    @Override
    public final void cancel(BkServiceCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.garnovex.book.common.IBkService");
            data.writeStrongBinder(callback != null ? callback.asBinder() : null);
            remote.transact(2, data, reply, 0);
            reply.readException();
        }
        finally {
            reply.recycle();
            data.recycle();
        }
    }
}
