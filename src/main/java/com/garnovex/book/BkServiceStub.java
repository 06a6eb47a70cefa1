/*
 * Service-side dispatcher for the book interface: a subclass implements the IRemoteBookService
 * methods, and onTransact maps each transaction code sent by BkServiceProxy to one of them,
 * reading arguments in the order the proxy wrote them and writing a no-exception marker before any
 * result. asInterface lets callers in the same process skip the Parcel round trip.
 */
package com.garnovex.book;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class BkServiceStub extends Binder implements IRemoteBookService {
    public BkServiceStub() {
        this.attachInterface((IInterface)this, "com.garnovex.book.common.IBkService");
    }

    /**
     * Returns the local stub when obj belongs to this process, otherwise wraps it in
     * BkServiceProxy; a null binder gives null.
     */
    public static IRemoteBookService asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface("com.garnovex.book.common.IBkService");
        return iin != null && iin instanceof IRemoteBookService ? (IRemoteBookService)iin : new BkServiceProxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return (IBinder)this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        boolean _result;
        switch(code) {
            case 1: {
                // Each case first checks the interface token, which throws SecurityException if
                // the caller wrote a different descriptor.
                data.enforceInterface("com.garnovex.book.common.IBkService");
                // The callback binder is turned back into a BkServiceCallback, either local or
                // proxied.
                int submitResult = this.submit(BkServiceCallbackStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                reply.writeInt(submitResult);
                _result = true;
                break;
            }
            case 2: {
                data.enforceInterface("com.garnovex.book.common.IBkService");
                this.cancel(BkServiceCallbackStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                _result = true;
                break;
            }
            case 3: {
                data.enforceInterface("com.garnovex.book.common.IBkService");
                // The presence flag and Bundle are read before the priority int, matching the
                // proxy's write order.
                Bundle args = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                int saveResult = this.saveBundle(args, data.readInt());
                reply.writeNoException();
                reply.writeInt(saveResult);
                _result = true;
                break;
            }
            case 4: {
                data.enforceInterface("com.garnovex.book.common.IBkService");
                this.setState(data.readInt());
                reply.writeNoException();
                _result = true;
                break;
            }
            case 5: {
                data.enforceInterface("com.garnovex.book.common.IBkService");
                // Arguments are read left to right in the call: userId, token, the two flags,
                // priority, tag; each boolean is true for any nonzero int.
                int booksResult = this.fetchBooks(data.readString(), data.readString(), data.readInt() != 0, data.readInt() != 0, data.readInt(), data.readString());
                reply.writeNoException();
                reply.writeInt(booksResult);
                _result = true;
                break;
            }
            case 6: {
                data.enforceInterface("com.garnovex.book.common.IBkService");
                // Same left-to-right rule as code 5 across ten arguments; shifting one read moves
                // every later value into the wrong parameter.
                int adsResult = this.fetchAds(data.readString(), data.readString(), data.readInt(), data.readInt(), data.readInt(), data.readInt() != 0, data.readInt() != 0, data.readInt() != 0, data.readInt(), data.readString());
                reply.writeNoException();
                reply.writeInt(adsResult);
                _result = true;
                break;
            }
            case 7: {
                data.enforceInterface("com.garnovex.book.common.IBkService");
                Bundle bundle = this.getBundle(data.readString());
                reply.writeNoException();
                if (bundle != null) {
                    reply.writeInt(1);
                    // Flag 1 is PARCELABLE_WRITE_RETURN_VALUE, marking the Bundle as a return
                    // value.
                    bundle.writeToParcel(reply, 1);
                    _result = true;
                }
                else {
                    reply.writeInt(0);
                    _result = true;
                }

                break;
            }
            case 8: {
                data.enforceInterface("com.garnovex.book.common.IBkService");
                boolean loggedIn = this.checkLogin(data.readString(), data.readString());
                reply.writeNoException();
                // The boolean result goes back as 1 or 0.
                reply.writeInt(loggedIn ? 1 : 0);
                _result = true;
                break;
            }
            // INTERFACE_TRANSACTION: replies with the service descriptor.
            case 1598968902: {
                reply.writeString("com.garnovex.book.common.IBkService");
                _result = true;
                break;
            }
            default: {
                // Unknown codes fall back to Binder's default handling.
                _result = super.onTransact(code, data, reply, flags);
            }
        }

        return _result;
    }
}
