/*
 * Counts request failures against the app's own server and, when they persist, schedules a
 * NetworkCheckTask. The two report methods count a failure only for URLs that isMyHost accepts.
 * resetFailureCount clears the count and first-failure time for such URLs. Both values live in
 * ServiceConfig and are saved to the provider after each change. One static lock serializes these
 * updates.
 */
package com.garnovex.book;

import android.content.Context;
import android.util.Log;

public final class HostBlockManager {

    /**
     * Guards the read-modify-write of hostFailedCnt and hostFailedTs so concurrent reports don't
     * lose counts.
     */
    private static Object lock = new Object();

    private static void recordNetworkFailure(Context context, HttpManager requester, FunctionScheduler scheduler, int failCnt) {
        if (context != null && requester != null && scheduler != null) {
            synchronized (lock) {
                try {
                    ServiceConfig config = ServiceConfig.getInstance(context);
                    long now = System.currentTimeMillis();
                    // A timestamp of 100 or less counts as unset, since a reset writes 0. The
                    // first failure after a reset stamps the start time, and later failures keep
                    // it.
                    if (config.hostFailedTs <= 100) {
                        config.hostFailedTs = now;
                    }
                    config.hostFailedCnt += 1;
                    config.saveToProvider(context.getContentResolver());

                    Log.d("HostBlockMgr", "processNtfNetworkFailed. ts: " + config.hostFailedTs + ", cnt: " + config.hostFailedCnt);
                    // Check reachability once failures have lasted more than an hour
                    if (now - config.hostFailedTs > 60 * 60 * 1000 && config.hostFailedCnt > 3) {
                        // Reached only when more than an hour has passed since the first counted
                        // failure and more than three failures were counted. For example, a fifth
                        // failure 61 minutes after the first submits a check. Because the
                        // timestamp is not cleared here, every later failure also submits one
                        // until resetFailureCount runs.
                        AbstractTask task = new NetworkCheckTask(context, null);
                        task.setResponse(requester);
                        scheduler.submit(task, 3);
                    }
                } catch (Throwable x) {
                    // Exceptions are logged and swallowed, so a failed save never reaches the
                    // reporting caller.
                    Log.e("HostBlockMgr", "Exception", x);
                }
            }
        } else {
            Log.e("HostBlockMgr", "Invalid param. ctx: " + context + "" + requester + "" + scheduler + ", cnt:" + 1);
        }
    }

    public static void reportFailureIfMyHost(Context context, HttpManager requester, FunctionScheduler scheduler, String url) {
        if (context != null && requester != null && scheduler != null && url != null) {
            if (isMyHost(context, url)) {
                recordNetworkFailure(context, requester, scheduler, 1);
            }
        } else {
            Log.e("HostBlockMgr", "Invalid param. ctx: " + context + "" + requester + "" + scheduler + ", url:" + url);
        }
    }

    public static void resetFailureCount(Context context, String url) {
        if (context != null && url != null) {
            synchronized (lock) {
                ServiceConfig config = ServiceConfig.getInstance(context);
                // Skips the provider write when both values are already zero, so successful
                // requests don't save on every call.
                if (0 != config.hostFailedCnt || 0 != config.hostFailedTs) {
                    if (isMyHost(context, url)) {
                        Log.d("HostBlockMgr", "reset failed cnt");
                        config.hostFailedCnt = 0;
                        config.hostFailedTs = 0;
                        config.saveToProvider(context.getContentResolver());
                    }
                }
            }
        } else {
            Log.e("HostBlockMgr", "Invalid param. ctx: " + context + ", url:" + url);
        }
    }

    public static void reportFailureForEnv(AppState env, String url) {
        if (env != null && url != null) {
            if (isMyHost(env.getContext(), url)) {
                final Context context = env.getContext();
                // The environment's image loader and event bus serve as the request manager and
                // scheduler for the check task.
                recordNetworkFailure(context, env.getImageLoader(), env.getEventBus(), 1);
            }
        } else {
            Log.e("HostBlockMgr", "Invalid param. env: " + env + ", url:" + url);
        }
    }

    /**
     * Relative URLs starting with "/" always count as the app's own. Other URLs match only if
     * their extracted host equals config.host ignoring case; a null on either side counts as no
     * match.
     */
    private static boolean isMyHost(Context context, String url) {
        boolean myHost = false;
        if (context != null && url != null) {
            if (url.startsWith("/")) {
                myHost = true;
            } else {
                final ServiceConfig config = ServiceConfig.getInstance(context);
                final String host = config.host;
                final String urlHost = StringUtil.extractHost(url);
                if (null == host || null == urlHost || !host.equalsIgnoreCase(urlHost)) {
                    Log.d("HostBlockMgr", "Not my host. ctx: " + context + ", url:" + url + ", myhost: " + host);
                } else {
                    myHost = true;
                }
            }
        }
        return myHost;
    }
}
