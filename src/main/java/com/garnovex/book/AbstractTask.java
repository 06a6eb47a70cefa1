/*
 * Base class for background work: a subclass implements doWork, execute runs it and turns any
 * thrown error into an error code, and finishChain hands finished tasks to their TaskCallback.
 * Tasks linked by chain form a tree in which a parent is delivered only after all its children
 * finish. Cancelling any task also cancels its ancestors and blocks their delivery.
 */
package com.garnovex.book;

import android.content.Context;
import android.os.Bundle;
import java.net.HttpURLConnection;

public abstract class AbstractTask {
    private static final Logger LOG = LoggerFactory.getLogger();

    protected Context context = null;
    public FunctionScheduler listener = null;
    public HttpManager response = null;
    protected TaskCallback pool = null;

    private boolean cancelled = false;
    private AbstractTask parent = null;
    private int pendingCount = 0;
    /**
     * Starts at -99 and is copied into each child when chain is called, so it should be set before
     * chaining if children are to inherit it.
     */
    private int resultCode = -99;

    private int priority = 1;
    private int errorCode = 0;
    private String errorMessage = "";
    private String tag = null;

    public AbstractTask(Context context, TaskCallback pool) {
        this.context = context;
        this.pool = pool;
    }

    public abstract void doWork();

    public final void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    protected final void setError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    /**
     * Copies this task's current resultCode and priority into next and counts one more pending
     * child, which holds back this task's release in finishChain until that child finishes; a null
     * next is ignored.
     */
    public final void chain(AbstractTask next) {
        if (next!=null) {
            next.parent = this;
            next.resultCode = resultCode;
            next.priority = priority;
            pendingCount++;
        }
    }

    public final void setListener(FunctionScheduler listener) {
        this.listener = listener;
    }

    public final void setResponse(HttpManager response) {
        this.response = response;
    }

    public final void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Returns true and records an error for a transport error (the callback's own code), status
     * 401 (-2), any other status from 400 up (-5 with the status appended), or an X-Updating
     * header of true (-4); a null callback or a clean response returns false and leaves the error
     * untouched.
     */
    protected final boolean checkResponse(HttpResponseCallback callback) {
        boolean rc = false;
        if (callback == null) {
            rc = false;
        } else if (callback.getErrorCode() != 0) {
            setError(callback.getErrorCode(), callback.getErrorMessage());
            LOG.error("Error: " + errorCode + ", " + errorCode + ": " + errorMessage);
            rc = true;
        } else if (callback.getStatusCode() >= 400) {
            LOG.error("status: " + callback.getStatusCode());
            if (HttpURLConnection.HTTP_UNAUTHORIZED==callback.getStatusCode()) {
                setError(-2, "");
            } else {
                setError(-5, context.getString(R.string.err_book_sync_account_other) + " " + callback.getStatusCode());
            }
            rc = true;
        } else {
            // the server flags maintenance through this response header
            String updating = callback.getHeader("X-Updating");
            if (updating!=null && updating.length() > 0 && "true".equalsIgnoreCase(updating)) {
                LOG.error("[NetworkTask.request] server maintain");
                setError(-4, context.getString(R.string.err_server_maintain));
                rc = true;
            }
        }
        return rc;
    }

    public Bundle toBundle() {
        Bundle rc = new Bundle();
        rc.putInt("errcode", errorCode);
        rc.putString("errmsg", errorMessage);
        return rc;
    }

    public final void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Delivers at most once because pool is cleared afterwards; a cancelled task is skipped and
     * keeps its pool.
     */
    protected void release() {
        if (pool!=null && !isCancelled()) {
            pool.deliver(this);
            pool = null;
        }
    }

    public final synchronized void cancel() {
        cancelled = true;
        if (parent!=null) {
            parent.cancel();
        }
    }

    public final synchronized boolean isCancelled() {
        return cancelled;
    }

    public final int getErrorCode() {
        return errorCode;
    }

    public final FunctionScheduler getListener() {
        return listener;
    }

    public final HttpManager getResponse() {
        return response;
    }

    public final String getTag() {
        return tag;
    }

    /**
     * An error code set inside doWork before it threw is kept; otherwise -100 with the exception
     * message and class name is recorded.
     */
    public final void execute() {
        try {
            doWork();
        } catch (Throwable e) {
            LOG.error("[AbstractTask.execute] ex: " + e.toString());
            if (errorCode == 0) {
                setError(-100, context.getString(R.string.err_unexpected) + " " + e.getMessage() + " " + e.getClass().getName());
            }
            AppUtils.logException(e, "");
        }
    }

    public void onFinished() {
    }

    // releases this task and walks up to each parent whose chained tasks have all finished
    public final void finishChain() {
        AbstractTask proc = this;
        // Example: a parent with two children has pendingCount 2; finishing the first child
        // releases it and leaves the parent at 1, which ends the loop; finishing the second brings
        // the parent to 0, so it is released too.
        while(proc.pendingCount <= 0) {
            proc.release();
            if (proc.pendingCount > 0 || proc.parent==null) {
                break;
            }
            ((AbstractTask)proc.parent).pendingCount--;
            proc = (AbstractTask)proc.parent;
        }
    }

    public final int getResultCode() {
        return resultCode;
    }
}
