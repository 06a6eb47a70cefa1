package com.garnovex.book;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.entity.AbstractHttpEntity;

/**
 * POST body of a DownloadTask2. Writing it reports the progress to the task's progressListener and
 * leaves the number of bytes sent in the task's bytesWritten.
 */
final class PostBodyEntity extends AbstractHttpEntity {
    private DownloadTask2 task;
    private byte[] data;

    PostBodyEntity(DownloadTask2 task, byte[] data) {
        this.task = task;
        this.data = data;
    }

    @Override
    public final boolean isRepeatable() {
        return true;
    }

    @Override
    public final long getContentLength() {
        return data.length;
    }

    @Override
    public final InputStream getContent() {
        return new ByteArrayInputStream(data);
    }

    @Override
    public final void writeTo(OutputStream out) throws IOException {
        CountingOutputStream counting = new CountingOutputStream(out, task.progressListener);
        counting.write(data, 0, data.length);
        counting.flush();
        task.bytesWritten += data.length;
    }

    @Override
    public final boolean isStreaming() {
        return false;
    }
}
