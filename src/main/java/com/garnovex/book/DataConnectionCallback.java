/*
 * Receives events from the data-connection library and forwards them to the manager's service or
 * the manager itself. Open start is reported as status 1 with code 0 and a localized message. Open
 * end is reported as status 2 with the library's own code and message. Proxy changes go to
 * setProxy. Close events only reach the superclass.
 */
package com.garnovex.book;

import oms.uclientcommon.dataconnection.OpenDataConnectionIfc;

final class DataConnectionCallback extends OpenDataConnectionIfc.Callback {
    private DataConnectionManager manager;

    DataConnectionCallback(DataConnectionManager dm) {
        manager = dm;
    }

    @Override
    public final void closeDataConnectionBegin() {
        super.closeDataConnectionBegin();
    }

    @Override
    public final void closeDataConnectionEnd(int errorCode, String message) {
        super.closeDataConnectionEnd(errorCode, message);
    }

    @Override
    public final void openDataConnectionBegin() {
        manager.service.notifyStatus(1, 0,
            manager.service.getString(R.string.toast_data_connection_start));
    }

    @Override
    public final void openDataConnectionEnd(int errorCode, String message) {
        manager.service.notifyStatus(2, errorCode, message);
    }

    @Override
    public final void proxyChanged(boolean set, String ip, int port) {
        manager.setProxy(set, ip, port);
    }
}
