/*
 * Blocking FIFO: take waits until count is positive, then removes and returns the head. Producers
 * must add to items, increment count and call notify while holding the monitor.
 */
package com.garnovex.book;

import java.util.Vector;

public class WaitQueue {

    public WaitQueue() {
        count = 0;
        items = new Vector();
    }

    public synchronized Object take() {
        do {
            if (count > 0) {
                break;
            }
            try {
                // An interrupt or other failure during the wait makes take return null instead of
                // an element.
                wait();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } while (true);
        Object ret = items.firstElement();
        items.removeElementAt(0);
        if (count > 0) {
            count--;
        }
        return ret;
    }

    protected int count = 0;
    protected Vector items = null;
}
