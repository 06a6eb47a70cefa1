/*
 * Deletes every existing file in a given array whose name contains the social string. A null or
 * empty string or array only writes a "bad parameter" debug log.
 */
package com.garnovex.book;

import com.garnovex.book.activity.NetworkBookPhoneActivity;

import java.io.File;

public final class CacheFileDeleter implements Runnable {

    public CacheFileDeleter(NetworkBookPhoneActivity ac, String social, File[] listFile) {
        this.activity = ac;
        this.social = social;
        this.listFile = listFile;
    }

    private final NetworkBookPhoneActivity activity;
    private final String social;
    private final File[] listFile;

    @Override
    public final void run() {
        if (social != null && social.length() > 0 && listFile != null && listFile.length > 0) {
            for (int i = 0; i < listFile.length; i++) {
                // Matching is a plain substring test: with social "ab", files named "ab_1" and
                // "x_ab" are both deleted.
                if (listFile[i].exists() && listFile[i].getName().contains(social)) {
                    listFile[i].delete();
                }
            }
        } else {
            NetworkBookPhoneActivity.log.debug("bad parameter");
        }
    }
}
