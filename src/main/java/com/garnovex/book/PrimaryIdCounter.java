/*
 * Cycles ids within a range. With a download base of 100 and an upload base of 200, calls return
 * 101 up to 200, then wrap to 100.
 */
package com.garnovex.book;

import com.garnovex.book.service.BkService;

public final class PrimaryIdCounter implements CallbackSource
{
    private int counter;

    public PrimaryIdCounter(BkService service) {
        this.counter = BkService.getDownloadIdBase();
    }

    @Override
    public synchronized int nextId() {
        ++counter;
        if (counter > BkService.getUploadIdBase()) {
            counter = BkService.getDownloadIdBase();
        }
        return counter;
    }
}
