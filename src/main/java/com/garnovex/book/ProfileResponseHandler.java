/*
 * Handles a profile reply for AutoRegisterTask. It stops on checkResponse or cancellation, then
 * parses the body into the task. A non-"0" status becomes an error that carries the server's
 * message; otherwise saveAccount stores the result.
 */
package com.garnovex.book;

import java.io.ByteArrayInputStream;

final class ProfileResponseHandler extends HttpResponseCallback {
    private AutoRegisterTask owner;

    ProfileResponseHandler(AutoRegisterTask owner) {
        this.owner = owner;
    }

    @Override
    protected final void onResponse() {
        if (owner.checkResponse(this)) {
            return;
        }
        if (owner.isCancelled()) {
            return;
        }
        owner.parseResponse(new ByteArrayInputStream(responseData), null);
        if (owner.isCancelled()) {
            return;
        }
        if (!"0".equals(owner.status)) {
            owner.setError(-1, owner.context.getResources().getString(R.string.item_server_error) + owner.message + "(" + owner.status + ")");
            return;
        }
        owner.saveAccount();
    }
}
