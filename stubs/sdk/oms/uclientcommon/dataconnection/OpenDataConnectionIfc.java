// Stand-in for the OPhone OMS data-connection library (oms.uclientcommon.dataconnection). Off
// OPhone there is no APN to open: every call does nothing and no callback is made.
package oms.uclientcommon.dataconnection;

import android.content.Context;

public class OpenDataConnectionIfc {

    public static OpenDataConnectionIfc create(Context context, int sdkVersion, boolean oms,
            Callback callback, String apName) {
        return new OpenDataConnectionIfc();
    }

    public void openDataConnection() {
    }

    public void closeDataConnection() {
    }

    public void kill() {
    }

    public static class Callback {
        public void openDataConnectionBegin() {
        }

        public void openDataConnectionEnd(int errorCode, String message) {
        }

        public void closeDataConnectionBegin() {
        }

        public void closeDataConnectionEnd(int errorCode, String message) {
        }

        public void proxyChanged(boolean set, String ip, int port) {
        }
    }
}
