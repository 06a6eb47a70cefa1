// Stand-in for the Renren Connect SDK's status helper (status.StatusHelper; the tree names it
// StatusFetcher). The client holds no session, so no status is published: the callback gets an
// error at once.
package com.garnovex.book;

import java.util.concurrent.Executor;

public final class StatusFetcher {

    public StatusFetcher(RenrenClient client) {
    }

    public void fetch(Executor executor, StatusPubData status, ResultCallback callback) {
        callback.onData(new ApiResponse("no Renren session"));
    }
}
