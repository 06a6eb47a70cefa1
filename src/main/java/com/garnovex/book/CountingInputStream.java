package com.garnovex.book;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Counts the bytes read or skipped from the wrapped stream, so the traffic of a response can be
 * reported before it is unzipped.
 */
public final class CountingInputStream extends FilterInputStream {

    private long count = 0;

    public CountingInputStream(InputStream in) {
        super(in);
    }

    @Override
    public final int read() throws IOException {
        int b = in.read();
        if (b != -1) {
            count++;
        }
        return b;
    }

    /**
     * Also serves read(byte[]), which FilterInputStream routes here.
     */
    @Override
    public final int read(byte[] b, int off, int len) throws IOException {
        int n = in.read(b, off, len);
        if (n > 0) {
            count += n;
        }
        return n;
    }

    @Override
    public final long skip(long n) throws IOException {
        long skipped = in.skip(n);
        count += skipped;
        return skipped;
    }

    public final long getCount() {
        return count;
    }
}
