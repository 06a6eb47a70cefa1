package com.garnovex.book;

/**
 * Hands out the request ids under which the service's schedulers queue their jobs.
 */
public interface CallbackSource {
    int nextId();
}
