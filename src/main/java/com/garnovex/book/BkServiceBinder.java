/*
 * Forwards each remote call on this binder to one BkService or to its scheduler or download
 * manager. Callbacks are tracked in two places: callbackList, and callbacksById, a map from
 * request id to callback. Every access to callbacksById here locks on the map itself. submit adds
 * a callback to both places and returns a new id, and cancel removes it from both. Download
 * requests pass their arguments through unchanged, with a trailing false added.
 */
package com.garnovex.book;

import android.os.Bundle;

import com.garnovex.book.service.BkService;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class BkServiceBinder extends BkServiceStub {
    private BkService service;

    public BkServiceBinder(BkService service) {
        this.service = service;
    }

    @Override
    public final int saveBundle(Bundle data, int flag) {
        return BkService.dispatch(service, data, null, flag);
    }

    @Override
    public final int submit(BkServiceCallback callback) {
        if (callback != null) {
            this.service.callbackList.register(callback);
        }
        // The id is read from a counter and the counter is incremented under the map lock, so two
        // calls never get the same id. With nextRequestId at 5, this call returns 5 and the next
        // call gets 6. A null callback is not added to callbackList but still gets an id, mapped
        // to null.
        int requestId;

        synchronized (this.service.callbacksById) {
            requestId = this.service.nextRequestId;
            this.service.callbacksById.put(new Integer(requestId), callback);
            BkService.getLogger().trace("add callback: " + callback + ", id = " + requestId);
            service.nextRequestId++;
        }

        return requestId;
    }

    @Override
    public final int fetchAds(String uuid, String locale, int start, int count, int adLevel,
                              boolean retry, boolean flag1, boolean flag2, int adType, String site) {
        return this.service.downloadManager.batchDownload(uuid, locale, start, count, adLevel, retry,
            flag1, flag2, adType, site, false);
    }

    @Override
    public final Bundle getBundle(String key) {
        return service.getInfo(key);
    }

    @Override
    public final int fetchBooks(String param, String bookId, boolean flag1, boolean flag2, int bookType, String extra) {
        return service.downloadManager.download(param, bookId, flag1, flag2, bookType, extra, false);
    }

    @Override
    public final void setState(int stateId) {
        // Both ranges are inclusive. The scheduler range is tested first, so an id that falls in
        // both ranges goes to the scheduler. An id in neither range is ignored.
        if (stateId >= BkService.getCallbackVersion() && stateId <= BkService.getBatchIdBase()) {
            service.scheduler.setState(stateId);
        } else if (stateId >= BkService.getDownloadIdBase() && stateId <= BkService.getUploadIdBase()) {
            service.downloadManager.setState(stateId);
        }
    }

    @Override
    public final boolean checkLogin(String account, String password) {
        boolean result = false;
        // Any exception from setInfo is logged, and the call then returns false.
        try {
            result = service.setInfo(account, password);
        } catch (Exception e) {
            BkService.getLogger().error("Exception " + e.toString());
        }
        return result;
    }

    @Override
    public final void cancel(BkServiceCallback callback) {
        if (callback != null) {
            BkService.getLogger().trace("unRegister callback: " + callback);
            service.callbackList.unregister(callback);
        }
        synchronized (service.callbacksById) {
            Set entries = this.service.callbacksById.entrySet();
            Integer requestId = null;
            Iterator iter = entries.iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry)iter.next();
                // Values are compared by reference, and the last matching key seen by the
                // iteration wins, so one call removes at most one entry. cancel(null) can remove
                // an id that submit(null) mapped to null.
                requestId = (entry.getValue() == callback) ? (Integer)entry.getKey() : requestId;
            }
            if (requestId != null) {
                service.callbacksById.remove(requestId);
                BkService.getLogger().trace("remove callback: " + callback + ", id = " + requestId);
            }
        }
    }
}
