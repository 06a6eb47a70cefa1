/*
 * Declares the calls that one process makes to the book service in another, and every method can
 * throw RemoteException. NotificationDownloadTask calls submit first and passes the int it returns
 * as the sid of fetchBooks.
 */
package com.garnovex.book;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Interface of BkService (descriptor com.garnovex.book.common.IBkService). BkServiceStub serves
 * it and BkServiceProxy calls it across processes.
 */
public interface IRemoteBookService extends IInterface {
    int saveBundle(Bundle data, int flag) throws RemoteException;

    int submit(BkServiceCallback callback) throws RemoteException;

    void cancel(BkServiceCallback callback) throws RemoteException;

    int fetchAds(String url, String uri, int idStart, int idEnd, int idWidth, boolean resume,
                 boolean progress, boolean progress2, int sid, String flowTag) throws RemoteException;

    /**
     * NotificationDownloadTask treats a negative result as a failed start.
     */
    int fetchBooks(String url, String uri, boolean resume, boolean progress, int sid, String flowTag)
        throws RemoteException;

    Bundle getBundle(String key) throws RemoteException;

    void setState(int id) throws RemoteException;

    boolean checkLogin(String name, String value) throws RemoteException;
}
