/*
 * Acts on a successful reachability check. On a 200 reply it first tries trySwitchHost. If that
 * returns false, it forks a HostDiscoveryTask that shares the owner's response object, chains it
 * and registers it with the listener as a child. Failure to add the child becomes error -100, and
 * replies other than 200 need no further action here.
 */
package com.garnovex.book;

import android.util.Log;

import org.apache.http.HttpStatus;

final  class NetworkCheckHandler extends HttpResponseCallback {

    private NetworkCheckTask owner;

    NetworkCheckHandler(NetworkCheckTask owner) {
        this.owner = owner;
    }

    @Override
    protected void onResponse() {
        if (owner.checkResponse(this)) {
            return;
        }

        if (HttpStatus.SC_OK == statusCode) {
            if (!HostDiscoveryTask.trySwitchHost(owner.context, owner.getListener(), owner.getResponse())) {
                HostDiscoveryTask subtask = new HostDiscoveryTask(owner.context, owner.pool);
                // The subtask reuses the owner's response object rather than getting its own.
                subtask.setResponse(owner.getResponse());
                owner.chain(subtask);

                boolean ok = owner.getListener().addChild(subtask, owner.getResultCode(), 0);
                if (!ok) {
                    Log.e("CheckMobeeHostBlock", "Error add child task");
                    owner.setError(-100, "Can't fork child task");
                }
            }
        }
    }
}
