/*
 * RedirectHandler that never asks HttpClient to follow a redirect, so redirect responses are
 * returned as they are; the manager passed to it is not kept.
 */
package com.garnovex.book;

import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.RedirectHandler;
import org.apache.http.protocol.HttpContext;

final class NoRedirectHandler implements RedirectHandler {
    NoRedirectHandler(HttpManager manager) {
    }

    @Override
    public final URI getLocationURI(HttpResponse response, HttpContext context) {
        return null;
    }

    @Override
    public final boolean isRedirectRequested(HttpResponse response,
            HttpContext context) {
        return false;
    }
}
