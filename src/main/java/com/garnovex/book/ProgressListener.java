/*
 * Callback class with a no-op onProgress that subclasses override; CountingOutputStream calls it
 * with its running byte total.
 */
package com.garnovex.book;

public class ProgressListener {

    public void onProgress(int progress) {
    }
}
