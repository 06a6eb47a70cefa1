// Stand-in for the Renren Connect SDK's utility class (Util; the tree names it RenrenLog): logging,
// and a fetch that never reaches Renren.
package com.garnovex.book;

import android.os.Bundle;

import java.io.IOException;

public final class RenrenLog {
    private static final Logger LOG = LoggerFactory.getLogger();

    public static void logError(String message) {
        LOG.error(message);
    }

    public static void logData(String data, String label) {
        LOG.debug(label + ": " + data);
    }

    /**
     * No request reaches Renren: every fetch fails.
     */
    public static byte[] fetch(String url, Bundle params) throws IOException {
        throw new IOException("Renren is not available");
    }
}
