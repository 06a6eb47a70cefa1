/*
 * Maps request paths to cache file locations and notifies content observers of changed URIs.
 * getCachePath and getHeaderCachePath resolve a path against the host in ServiceConfig.
 * buildCachePath then turns the full URL into a file path: the configured cache directory, the
 * encoded host, the encoded directory part, the encoded last segment and, if present, the encoded
 * query. loadCachedResource reads an HttpCacheEntry from the ".hdr" variant of that path.
 */
package com.garnovex.book;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.net.URL;

public final class CacheUtils {
    private static final Logger log = LoggerFactory.getLogger();

    /**
     * The encoded path becomes one child segment under baseUri/file, because urlEncode turns '/'
     * into %2F, which buildCachePath relies on when it restores slashes.
     */
    public static Uri getFileUri(String path) {
        Uri uri = Uri.withAppendedPath(BookUris.baseUri, "file");
        return Uri.withAppendedPath(uri, StringUtil.urlEncode(path));
    }

    /**
     * The header file sits next to the cached body, at the same path plus the ".hdr" suffix.
     */
    public static String getHeaderCachePath(Context context, String path) {
        ServiceConfig config = ServiceConfig.getInstance(context);
        String requestPath = StringUtil.buildFullUrl(path, config.host);
        return buildCachePath(requestPath, config.cachePath) + ".hdr";
    }

    private static String buildCachePath(String path, String cachePath) {
        StringBuilder builder = new StringBuilder();
        builder.append(cachePath);

        URL url = null;
        try {
            url = new URL(path);
        } catch (Exception e) {
            log.error("Invalid url: " + url + e.toString());
            return null;
        }

        if (url == null) {
            log.error("Invalid url: " + url);
            return null;
        }

        // Without this separator the host name would be glued onto the last cache directory name.
        if (!cachePath.endsWith("/")) {
            builder.append("/");
        }

        String hostName = url.getHost();
        if (hostName != null) {
            builder.append(StringUtil.urlEncode(hostName));
        }

        String urlPath = url.getPath();
        // A URL with no path is treated as the root "/".
        if (urlPath == null || urlPath.length() <= 0) {
            urlPath = "/";
        }
        if (!urlPath.startsWith("/")) {
            builder.append("/");
        }

        // Split the path into its directory part (urlPath) and its last segment (queryPart)
        String queryPart = null;
        // Example: "/a/b.html" splits into urlPath "/a/" and queryPart "b.html". A path ending in
        // '/' keeps its whole value as the directory, and "/" becomes the last segment, so a
        // directory URL still maps to its own file.
        if (!urlPath.endsWith("/")) {
            int pos = urlPath.lastIndexOf("/");
            if (pos < 0) {
                queryPart = urlPath;
            } else {
                queryPart = urlPath.substring(pos + 1);
                urlPath = urlPath.substring(0, pos + 1);
            }
        } else {
            queryPart = "/";
        }

        // Encoding the whole directory part and then turning %2F back into '/' (in either hex
        // case) keeps the URL's directory levels as nested folders while escaping the other
        // characters.
        urlPath = StringUtil.urlEncode(urlPath);
        urlPath = StringUtil.replaceAllOccurrences(urlPath, "%2F", "/");
        urlPath = StringUtil.replaceAllOccurrences(urlPath, "%2f", "/");
        builder.append(urlPath);
        // Ensures a separator between the directory part and the last segment even when urlPath is
        // empty after encoding.
        if (!urlPath.endsWith("/")) {
            builder.append("/");
        }
        builder.append(StringUtil.urlEncode(queryPart));

        urlPath = url.getQuery();
        if (urlPath != null && urlPath.length() > 0) {
            // The query is kept inside the file name behind an encoded '?' so that URLs differing
            // only in their query map to different files.
            builder.append("%3F");
            // Budget for the query so the whole path stays within 255 characters; the 4 reserved
            // characters match the length of the ".hdr" suffix that getHeaderCachePath appends. If
            // the prefix is already long, remaining can be zero or negative, and then any query is
            // hashed.
            int remaining = 255 - builder.length() - 4;
            queryPart = StringUtil.urlEncode(urlPath);
            if (queryPart.length() > remaining) {
                // An over-long query is replaced by the lowercase hex of its String hash, at most
                // 8 characters, so different long queries can share a file name.
                String hashed = Integer.toHexString(queryPart.hashCode()).toLowerCase();
                log.warn("Path length exceed: 255, " + "query part changed to: " + hashed +
                        " from: " + queryPart);
                queryPart = hashed;
            }
            builder.append(queryPart);
        }
        return builder.toString();
    }

    public static void notifyUriChanged(ContentResolver cr, String uri) {
        if (cr == null || uri == null || uri.length() <= 0) {
            log.error("notifyUriChanged Invalid param. uri=" + uri + ", cr=" + cr);
            return;
        }
        try {
            String uriLower = uri.toLowerCase();
            Uri uri2 = null;
            if (uriLower.startsWith("content://") || uriLower.startsWith("file://")) {
                uri2 = Uri.parse(uri);
            } else {
                uri2 = Uri.fromFile(new File(uri));
            }
            if (uri2 != null) {
                cr.notifyChange(uri2, null);
            }
        } catch (Exception e) {
            log.error("Exception, ex: " + e.toString());
        }
    }

    /**
     * Returns null when the resolved URL cannot be parsed by buildCachePath.
     */
    public static String getCachePath(Context context, String path) {
        ServiceConfig config = ServiceConfig.getInstance(context);
        String requestPath = StringUtil.buildFullUrl(path, config.host);
        return buildCachePath(requestPath, config.cachePath);
    }

    /**
     * Returns null for missing arguments, an empty header path, a failed loadFromFile or any
     * exception. An entry is returned only after it has loaded.
     */
    public static HttpCacheEntry loadCachedResource(Context context, String path) {
        if (context == null || path == null || path.length() <= 0) {
            log.error("Invalid param. ctx:" + context + ", url:" + path);
            return null;
        }
        try {
            String cachePath = getHeaderCachePath(context, path);
            if (cachePath == null || cachePath.length() <= 0) {
                return null;
            }
            HttpCacheEntry entry = new HttpCacheEntry(cachePath);
            if (entry.loadFromFile()) {
                return entry;
            }
            return null;
        } catch (Exception e) {
            log.error("Exception, ex: " + e.toString());
        }
        return null;
    }
}
