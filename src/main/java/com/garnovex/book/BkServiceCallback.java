/*
 * Binder callback the service uses to push status Bundles back to clients.
 */
package com.garnovex.book;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface BkServiceCallback extends IInterface {
    void onStatusChanged(Bundle args) throws RemoteException;
}
