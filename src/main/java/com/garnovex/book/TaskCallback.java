/*
 * Delivers a task's outcome to BkService as a message Bundle and then runs an optional follow-up.
 * deliver layers the result: first the task's result code under "taskid", then the fixed extras,
 * then the task's own bundle. Later puts overwrite earlier ones, so task values win. A null task
 * produces errcode -100 and a no-network message instead.
 */
package com.garnovex.book;

import android.os.Bundle;

import com.garnovex.book.service.BkService;

public class TaskCallback {
    public final BkService service;
    public final Bundle bundle;
    public final int resultCode;
    public final Runnable callback;

    public TaskCallback(BkService service, Bundle bundle, int resultCode, Runnable callback) {
        this.service = service;
        this.bundle = bundle;
        this.resultCode = resultCode;
        this.callback = callback;
    }

    public void deliver(AbstractTask task) {
        try {
            Bundle result = new Bundle();
            if (task != null) {
                result.putInt("taskid", task.getResultCode());
            }
            result.putAll(bundle);
            if (task != null) {
                Bundle tmp = task.toBundle();
                if (tmp != null) {
                    result.putAll(tmp);
                }
            } else {
                result.putInt("errcode", -100);
                String msg = service.getResources().getString(R.string.ec_no_network);
                result.putString("errmsg", msg + " No TaskDef");
            }
            // Errors while building or posting the message are only logged; the callback below
            // still runs either way.
            service.postMessage(result, resultCode);
        } catch (Exception e) {
            BkService.getLogger().error("Exception " + e.toString());
        }
        if (callback != null) {
            callback.run();
        }
    }

}
