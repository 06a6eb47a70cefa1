/*
 * DownloadManager implements both callbacks and turns each event into a result bundle for the
 * caller.
 */
package com.garnovex.book;

/**
 * Receives the events of a DownloadTask2.
 */
public interface DownloadListener {
    void onDownloadProgress(DownloadTask2 task, String url, String contentUri, int current, int total);

    void onDownloadFinished(DownloadTask2 task, String url, String contentUri, int statusCode, String errorMessage);
}
