package com.garnovex.book;

/**
 * Reports the bytes of a POST body sent so far as the progress of its DownloadTask2.
 */
final class DownloadProgressListener extends ProgressListener {
    private DownloadTask2 task;

    DownloadProgressListener(DownloadTask2 task) {
        this.task = task;
    }

    @Override
    public final void onProgress(int progress) {
        if (task.reportProgress && task.listener != null) {
            task.listener.onDownloadProgress(task, task.originalUrl, task.contentUri, progress,
                task.postBody.length);
        }
    }
}
