/*
 * Runnable with an empty run, and the owner passed to the constructor is not kept.
 */
package com.garnovex.book;

/**
 * Doing nothing
 */
final class PlaceholderTask implements Runnable {

    PlaceholderTask(RenrenCallbackAdapter owner) {}

    @Override
    public final void run() {
        // Nothing
    }
}
