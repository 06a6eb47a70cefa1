/*
 * submitTask runs each user info request on a fixed pool of two threads, so further submissions
 * queue. fetchWithCallback hands the same pool to a new StatusFetcher. Each call builds a fresh
 * worker bound to the shared client object.
 */
package com.garnovex.book;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class TaskRunner
{
    private RenrenClient database;
    private Executor executor;

    public TaskRunner(RenrenClient database) {
        this.database = database;
        this.executor = Executors.newFixedThreadPool(2);
    }

    public final void fetchWithCallback(StatusPubData task, ResultCallback callback, boolean showLoading) {
        StatusFetcher fetcher = new StatusFetcher(database);
        fetcher.fetch(executor, task, callback);
    }

    public final void submitTask(UserInfoRequest task, ResultCallback callback) {
        UserInfoRequester worker = new UserInfoRequester(database);
        UserInfoTask userInfoTask = new UserInfoTask(worker, task, callback);
        executor.execute(userInfoTask);
    }
}
