/*
 * The same wrapping counter over a second range. With getCallbackVersion at 10 and getBatchIdBase
 * at 20, calls return 11 to 20, then 10.
 */
package com.garnovex.book;

import com.garnovex.book.service.BkService;

public final class SecondaryIdCounter implements CallbackSource
{
    private int counter;

    public SecondaryIdCounter(BkService service) {
        this.counter = BkService.getCallbackVersion();
    }

    @Override
    public synchronized int nextId() {
        ++counter;
        if (counter > BkService.getBatchIdBase()) {
            counter = BkService.getCallbackVersion();
        }
        return counter;
    }
}
