package com.garnovex.book;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

public final class CachedDownloadTask extends AbstractTask {
    /**
     * Package-visible so that CachedDownloadHandler2 can log through it.
     */
    final static Logger LOG2 = LoggerFactory.getLogger();

    String url = "";
    String storeUri = "";
    String localPath = "";
    private boolean useCache = false;
    private boolean forceRefresh = false;
    /**
     * Loaded by doWork and then updated or replaced by the handler, which also reads url, storeUri
     * and localPath and writes responseCode and contentLength.
     */
    HttpCacheEntry cacheMeta = null;

    /**
     * Stays -1 until a reply arrives; toBundle reports it as "code".
     */
    int responseCode = -1;
    int contentLength = 0;
    private HttpResponseCallback callback;

    public CachedDownloadTask(Context context, TaskCallback listener, String url, String storeUri) {
        super(context, listener);
        callback = new CachedDownloadHandler2(this);
        this.url = url;
        if (storeUri != null && storeUri.length() > 0) {
            this.storeUri = storeUri;
            String lcase = storeUri.toLowerCase();
            if (!lcase.startsWith("content://")) {
                if (lcase.startsWith("file://")) {
                    localPath = Uri.parse(storeUri).getPath();
                } else {
                    localPath = storeUri;
                }
            }
        } else {
            localPath = CacheUtils.getCachePath(context, this.url);
        }
    }

    @Override
    public void doWork() {
        // expire is true when the metadata says expired or a refresh is forced. good is true when
        // the local file has the recorded length, which allows a conditional request.
        boolean expire = false;
        boolean good = false;
        Map<String, String> headers = new TreeMap<String, String>();
        cacheMeta = CacheUtils.loadCachedResource(context, url);
        if (cacheMeta != null) {
            expire = cacheMeta.isExpired();
            if (forceRefresh) {
                expire = true;
            }

            if (localPath != null && localPath.length() > 0) {
                File file = new File(localPath);
                int size = (int)file.length();
                // A file counts as complete only when its size equals the cached Content-Length. A
                // complete file that has not expired ends the task with no request.
                if (file.exists() && size > 0 && size == cacheMeta.getContentLength()) {
                    if (!expire) {
                        LOG2.fine("File not expire: " + url);
                        return;
                    }

                    good = true;
                }
            }

            // For an external store URI with an unexpired cache, the cached body is copied to the
            // destination instead of being downloaded. A failed copy falls through to a full,
            // unconditional request.
            if (!expire && storeUri != null && storeUri.length() > 0) {
                String cachePath = CacheUtils.getCachePath(context, url);
                File file = new File(cachePath);
                if (file.exists()) {
                    int size = (int)file.length();
                    if (size > 0 && size == cacheMeta.getContentLength()) {
                        LOG2.fine("File already exist in cache. copy to dest uri. url=" + url + ", storeUri=" + storeUri);
                        boolean ok = FileUtils.copyFile(context.getContentResolver(), cachePath, storeUri);
                        if (ok) {
                            return;
                        }

                        LOG2.error("Failed to copy file. body: " + cachePath + ", url=" + url + ", storeUri=" + storeUri);
                        good = false;
                    }
                }
            }

            // Send conditional request headers when the local copy is still usable
            if (good) {
                String etag = cacheMeta.getEtag();
                String lastModify = cacheMeta.getLastModified();
                if (etag != null && etag.length() > 0) {
                    headers.put("If-None-Match", etag);
                }
                if (lastModify != null && lastModify.length() > 0) {
                    headers.put("If-Modified-Since", lastModify);
                }
            }
        }

        // With no cache entry or no complete local copy, headers stays empty and a plain GET is
        // sent.
        response.sendRequest("GET", url, headers, null, callback, getTag());
    }

    /**
     * Read by doWork, so it must be set before the task runs to have any effect.
     */
    public void setForceRefresh(boolean value) {
        forceRefresh = value;
    }

    @Override
    public Bundle toBundle() {
        Bundle b = super.toBundle();
        // With no store URI, the reported URI is the file URI that CacheUtils derives from the
        // URL.
        String newUri = storeUri;
        if (newUri == null || newUri.length() <= 0) {
            newUri = CacheUtils.getFileUri(url).toString();
        }

        b.putString("uri", newUri);
        b.putInt("code", responseCode);
        return b;
    }

    @Override
    public void onFinished() {
        super.onFinished();
        // A successful run that was not cancelled keeps its output.
        if (!isCancelled() && getErrorCode() == 0) {
            return;
        }

        // Only the handler sets contentLength, after a 200 or 304. Zero means no body was
        // received, so there is nothing to remove.
        if (contentLength <= 0) {
            return;
        }

        LOG2.trace("Delete unfinished data. isCancel: " + isCancelled() + ", err: " + getErrorCode());
        try {
            if (localPath != null && localPath.length() > 0) {
                File f = new File(localPath);
                if (f.exists()) {
                    f.delete();
                }
                LOG2.fine("delete: " + localPath);
            } else {
                ContentResolver resolver = context.getContentResolver();
                Uri uri = Uri.parse(storeUri);
                LOG2.fine("delete: " + storeUri);
                resolver.delete(uri, null, null);
            }

        } catch (Exception ex) {
            LOG2.error("exception, ex: " + ex.toString());
        }
    }
}
