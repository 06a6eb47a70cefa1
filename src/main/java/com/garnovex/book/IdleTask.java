/*
 * Runnable whose run does nothing, and the constructor ignores its owner argument.
 */
package com.garnovex.book;

/**
 * 占位任务
 */
final class IdleTask implements Runnable {

    IdleTask(RenrenCallbackAdapter owner) {}

    @Override
    public final void run() {
        // Nothing
    }
}
