/*
 * Holds constant content URIs; CacheUtils.getFileUri builds file URIs under baseUri.
 */
package com.garnovex.book;

import android.net.Uri;

public final class BookUris {
    public static final Uri baseUri = Uri.parse("content://com.borqs.uclient");
    public static final Uri firstConnectUri = Uri.parse("content://com.garnovex.book.login/observ/network/firstconnect");
}
