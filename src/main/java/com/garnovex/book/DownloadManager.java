/*
 * Each public request builds a DownloadTask2, and start registers it in tasks under the caller's
 * sid, then queues it under its request id. Two worker threads take jobs from the queue, run them
 * and drop them from tasks. While a task runs, its events come back through onDownloadProgress and
 * onDownloadFinished, which look up the sid and hand a bundle to the data store. stopAll sets the
 * stopped flag, empties the queue, cancels every task and interrupts the workers.
 */
package com.garnovex.book;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.client.protocol.RequestAddCookies;
import org.apache.http.client.protocol.ResponseProcessCookies;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Transfer engine of the service (mt_download, mt_batch_download, mt_upload). Runs DownloadTask2
 * jobs on its worker threads in queue order, keeps the cookies, credentials and proxy they use,
 * counts their traffic in the FlowTracker and turns their events into result bundles for the
 * callback registered under the caller's id.
 */
public final class DownloadManager implements DownloadListener, Runnable {
    private static final Logger logger = LoggerFactory.getLogger();

    /**
     * Supplies the request ids handed back to callers; batchDownload draws a single id for all of
     * its files.
     */
    private CallbackSource idSource;
    private AppState appState;
    private PriorityMsgQueue queue = new PriorityMsgQueue();
    /**
     * Each task queued or running, mapped to the callback id (Integer) its results go to.
     */
    private Map tasks = new HashMap();
    /**
     * Cookies by name; HashMap order decides their order in the header that getCookie builds.
     */
    private Map cookies = new HashMap();
    /**
     * Null means tasks connect directly.
     */
    private HttpHost proxy = null;
    private String account = "";
    private String password = "";
    private String passport = "";
    private Thread[] workers = new Thread[2];
    /**
     * Volatile so the worker loop sees stopAll's flag without taking a lock.
     */
    private volatile boolean stopped = false;

    public DownloadManager(CallbackSource idSource, AppState appState) {
        this.idSource = idSource;
        this.appState = appState;
        // Both threads run this object's run loop and are started before the constructor returns,
        // so they can pick up a job as soon as start queues one.
        for (int i = 0; i < workers.length; i++) {
            workers[i] = new Thread(this, "DownloadManager");
            workers[i].start();
        }
    }

    /**
     * Saves url to uri (a cache file when empty) and returns the task id, or -1 after stopAll.
     */
    public final int download(String url, String uri, boolean resume, boolean progress, int sid,
                              String flowTag, boolean alwaysRecheck) {
        DownloadTask2 task = new DownloadTask2(appState, this, url, uri, "GET", null, null, resume,
            progress, this);
        // Every single download gets a fresh id from idSource; sid names the callback the results
        // go to and is kept apart from that id.
        return start(idSource.nextId(), task, "mt_download", sid, flowTag, alwaysRecheck);
    }

    /**
     * Downloads one file for each id from idStart to idEnd, written with idWidth digits (zeros in
     * front) in place of "%d" in url and uri, all under the one task id returned. Each file
     * reports like a single download; progress2 is not used.
     */
    public final int batchDownload(String url, String uri, int idStart, int idEnd, int idWidth,
                                   boolean resume, boolean progress, boolean progress2, int sid,
                                   String flowTag, boolean alwaysRecheck) {
        int id = idSource.nextId();
        for (int i = idStart; i <= idEnd; i++) {
            // For idWidth 3 and i 7 this gives "007", so "chap%d" becomes "chap007".
            String number = String.format("%0" + idWidth + "d", new Object[] {new Integer(i)});
            DownloadTask2 task = new DownloadTask2(appState, this, url.replace("%d", number),
                uri.replace("%d", number), "GET", null, null, resume, progress, this);
            // A refused start returns -1 while files queued earlier under id stay queued; when
            // idStart exceeds idEnd nothing is queued and the id is still returned.
            if (start(id, task, "mt_download", sid, flowTag, alwaysRecheck) < 0) {
                return -1;
            }
        }
        return id;
    }

    /**
     * Posts data to url; the answer is saved to uri (a cache file when empty).
     */
    public final int upload(String url, String contentType, String uri, byte[] data, boolean progress,
                            int sid, String flowTag) {
        Map headers = new HashMap();
        // Content-Type is the only header an upload sends.
        headers.put("Content-Type", contentType);
        DownloadTask2 task = new DownloadTask2(appState, this, url, uri, "POST", data, headers, false,
            progress, this);
        return start(idSource.nextId(), task, "mt_upload", sid, flowTag, false);
    }

    private int start(int id, DownloadTask2 task, String action, int sid, String flowTag,
                      boolean alwaysRecheck) {
        task.setRequestId(id);
        // The action name later becomes the __action of the finished bundle.
        task.setTag(action);
        task.setCacheGroup(flowTag);
        task.setForceRefresh(alwaysRecheck);
        // The stopped check and the registration share the tasks lock, which stopAll's cancel loop
        // also takes.
        synchronized (tasks) {
            if (stopped) {
                return -1;
            }
            // The task object is the key, so the files of a batch sharing one id stay separate
            // entries.
            tasks.put(task, new Integer(sid));
        }
        // The job is queued only after its map entry exists, so its events can find their sid.
        queue.offer(new PriorityMsg(0, id, task), 0);
        return id;
    }

    /**
     * Cancels every task with this id, queued or running.
     */
    public final void setState(int id) {
        synchronized (tasks) {
            // Several tasks can share one id (a batch), so the whole map is scanned and every
            // match is cancelled.
            for (Iterator it = tasks.keySet().iterator(); it.hasNext();) {
                DownloadTask2 task = (DownloadTask2) it.next();
                if (task.getRequestId() == id) {
                    task.cancel();
                }
            }
        }
        queue.removeByPriority(id);
    }

    public final void stopAll() {
        // Set first, so start refuses new jobs and the workers leave their loop.
        stopped = true;
        queue.clear();
        synchronized (tasks) {
            for (Iterator it = tasks.keySet().iterator(); it.hasNext();) {
                ((DownloadTask2) it.next()).cancel();
            }
        }
        // The workers are interrupted so that one waiting for a job can get back to the stopped
        // check.
        for (int i = 0; i < workers.length; i++) {
            workers[i].interrupt();
        }
    }

    @Override
    public final void run() {
        while (!stopped) {
            PriorityMsg msg = (PriorityMsg) queue.take();
            // A null message is skipped, and the loop checks stopped again.
            if (msg == null) {
                continue;
            }
            DownloadTask2 task = (DownloadTask2) msg.obj;
            // prepare always runs before run, and Throwable is caught so a failing task cannot end
            // the worker thread.
            try {
                task.prepare();
                task.run();
            } catch (Throwable e) {
                logger.error("Exception, ex: " + e.toString());
            }
            // The task is removed only after run returns, so the events it sends while running
            // still find their sid; deliver drops any event that comes after this.
            synchronized (tasks) {
                tasks.remove(task);
            }
        }
    }

    public final synchronized void setProxy(boolean set, String ip, int port) {
        // Passing false clears the proxy whatever ip and port are.
        proxy = set ? new HttpHost(ip, port, "http") : null;
    }

    public final synchronized void setCredentials(String account, String password) {
        this.account = account;
        this.password = password;
    }

    public final synchronized void setPassport(String passport) {
        this.passport = passport;
    }

    public final synchronized String getAccount() {
        return account;
    }

    public final synchronized String getPassword() {
        return password;
    }

    public final synchronized String getPassport() {
        return passport;
    }

    public final synchronized void setCookie(String name, String value) {
        // Setting the same name again overwrites its value.
        cookies.put(name, value);
    }

    /**
     * The Cookie header for a task: the passport, then the cookies servers have set.
     */
    public final synchronized String getCookie() {
        // With passport "p" and a cookie a=1 this gives "borqsPassport=p; a=1".
        String cookie = "borqsPassport=" + passport;
        for (Iterator it = cookies.keySet().iterator(); it.hasNext();) {
            String name = (String) it.next();
            cookie += "; " + name + "=" + cookies.get(name);
        }
        return cookie;
    }

    /**
     * A client of its own for each task; redirects and cookies are left to the task.
     */
    public final HttpClient createHttpClient() {
        HttpParams params = new BasicHttpParams();
        // Both the read and the connect timeouts are 50000 ms, which is 50 s.
        HttpConnectionParams.setSoTimeout(params, 50000);
        HttpConnectionParams.setConnectionTimeout(params, 50000);
        HttpClientParams.setRedirecting(params, false);
        synchronized (this) {
            // Read under the same lock as setProxy, so a task sees either the old proxy or the new
            // one, never a mix of the two.
            ConnRouteParams.setDefaultProxy(params, proxy);
        }
        DefaultHttpClient client = new DefaultHttpClient(params);
        // Without these interceptors HttpClient neither adds nor stores cookies on its own.
        client.removeRequestInterceptorByClass(RequestAddCookies.class);
        client.removeResponseInterceptorByClass(ResponseProcessCookies.class);
        return client;
    }

    public final void onRetry() {
        appState.getConnectionManager().reconnect();
    }

    public final void notifyRequestSent(String group, int bytes, String url) {
        // Bytes sent are counted the same way as bytes received.
        onRequestCompleted(group, bytes, url);
    }

    public final void onRequestCompleted(String group, long bytes, String url) {
        FlowTracker tracker = appState.getStateListener();
        // With no tracker the traffic goes uncounted.
        if (tracker != null) {
            tracker.report(group, bytes, url);
        }
    }

    @Override
    public final void onDownloadProgress(DownloadTask2 task, String url, String contentUri, int current,
                                         int total) {
        Bundle result = new Bundle();
        // Progress events always carry errcode 0; errors come only with the finished event.
        result.putString("__action", "download_progress_ntf");
        result.putInt("errcode", 0);
        result.putInt("current_size", current);
        result.putInt("total_size", total);
        deliver(task, url, contentUri, result);
    }

    @Override
    public final void onDownloadFinished(DownloadTask2 task, String url, String contentUri, int statusCode,
                                         String errorMessage) {
        Bundle result = new Bundle();
        // The tag set in start: mt_download for single and batch files, mt_upload for posts.
        result.putString("__action", (String) task.getTag());
        result.putInt("errcode", task.getErrorCode());
        result.putString("errmsg", errorMessage);
        result.putInt("code", statusCode);
        deliver(task, url, contentUri, result);
    }

    private void deliver(DownloadTask2 task, String url, String contentUri, Bundle result) {
        Integer sid;
        synchronized (tasks) {
            sid = (Integer) tasks.get(task);
        }
        // A task missing from the map gets no delivery.
        if (sid != null) {
            result.putInt("taskid", task.getRequestId());
            result.putString("url", url);
            result.putString("uri", contentUri);
            // The sid stored in start chooses the callback that handles the bundle.
            appState.getDataStore().handleCommand(result, sid.intValue());
        }
    }
}
