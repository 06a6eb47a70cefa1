/*
 * Passes bytes on to the wrapped stream and keeps a running total of them, reporting that total to
 * an optional ProgressListener after each write.
 */
package com.garnovex.book;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class CountingOutputStream extends FilterOutputStream {

    private ProgressListener listener = null;
    /**
     * Running total of bytes handed to out; a write that throws is not counted, because the
     * increment comes after the call.
     */
    private int bytesWritten = 0;

    public CountingOutputStream(OutputStream out, ProgressListener listener) {
        super(out);
        this.listener = listener;
    }

    @Override
    public final void write(int b) throws IOException {
        out.write(b);
        bytesWritten++;
        if (listener != null)
            listener.onProgress(bytesWritten);
    }

    @Override
    public final void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
        bytesWritten += len;
        if (listener != null)
            listener.onProgress(bytesWritten);
    }
}
