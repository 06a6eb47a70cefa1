/*
 * Processes the reply to a cached download and records its status on the owning
 * CachedDownloadTask. For 200 or 304 it updates the cache metadata file; for 200 it then writes
 * the body to the local file or content URI. A 304 keeps the existing metadata and merges in the
 * new headers, while a 200 replaces it with a new status line and headers. Any other status
 * becomes error -5, with the code as its message, and write failures become error -100.
 */
package com.garnovex.book;

import android.net.Uri;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

final class CachedDownloadHandler2 extends HttpResponseCallback {
    private CachedDownloadTask owner;

    CachedDownloadHandler2(CachedDownloadTask owner) {
        this.owner = owner;
    }

    @Override
    protected void onResponse() {
        // Stored before checkResponse, so the owner's toBundle can report the code even when
        // handling stops early.
        owner.responseCode = getStatusCode();
        if (owner.checkResponse(this)) {
            return;
        }

        if (HttpStatus.SC_NOT_MODIFIED == owner.responseCode
                || HttpStatus.SC_OK == owner.responseCode) {
            if (responseData == null || responseData.length < 0) {
                responseData = new byte[]{};
            }
            // A 304 carries no body, so contentLength stays 0 and onFinished will not delete the
            // existing copy on a later error.
            owner.contentLength = responseData.length;

            if (HttpStatus.SC_NOT_MODIFIED == owner.responseCode) {
                CachedDownloadTask.LOG2.fine("304 Not modified. url=" + owner.url);
                // Merges the 304 reply's headers into the metadata that doWork loaded from the
                // cache.
                owner.cacheMeta.parseHeaders(responseHeaders);
            } else {
                String hf = CacheUtils.getHeaderCachePath(owner.context,owner.url);
                owner.cacheMeta = new HttpCacheEntry(hf);
                owner.cacheMeta.setStatusLine("HTTP/1.1 " + owner.responseCode + " \r\n");
                if (responseHeaders != null) {
                    for (Header h : responseHeaders) {
                        if (h != null) {
                            owner.cacheMeta.addHeader(h.getName(), h.getValue());
                        }
                    }
                }
            }

            int resplen = responseData.length;
            // When the recorded Content-Length is smaller than the body received, it is replaced
            // by the real size. doWork compares the file size with this value to decide whether a
            // cached copy is complete.
            if (owner.cacheMeta.getContentLength() < resplen) {
                owner.cacheMeta.removeHeader("Content-Length");
                owner.cacheMeta.addHeader("Content-Length", Integer.toString(resplen));
            }

            // Metadata is saved before the body, and a failed save stops handling before anything
            // is written.
            if (!owner.cacheMeta.saveToFile()) {
                CachedDownloadTask.LOG2.error("Failed update meta:" + owner.url);
                owner.setError(-100, "Can't write file.");
                return;
            }

            if (HttpStatus.SC_OK == owner.responseCode) {
                if (owner.localPath != null && owner.localPath.length() > 0) {
                    if (!FileUtils.writeFile(owner.localPath, responseData)) {
                        CachedDownloadTask.LOG2.error("Failed to write file: " + owner.localPath);
                        owner.setError(-100, "Can't write file.");
                        return;
                    }

                    if (owner.storeUri != null && owner.storeUri.length() > 0) {
                        CacheUtils.notifyUriChanged(owner.context.getContentResolver(), owner.storeUri);
                    }
                } else {
                    if (!FileUtils.writeToUri(owner.context.getContentResolver(), Uri.parse(owner.storeUri), responseData)) {
                        CachedDownloadTask.LOG2.error("Failed to write file: " + owner.localPath);
                        owner.setError(-100, "Can't write file.");
                        return;
                    }
                }
            }
        } else {
            owner.setError(-5, "" + owner.responseCode);
        }
    }
    
}
