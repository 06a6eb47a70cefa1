/*
 * Feeds a HostDiscoveryTask reply into parseHostList once checkResponse returns false. If parsing
 * returns false, the task gets error -6 with the corrupted-data message plus " invalid"; a missing
 * body gives -6 with " empty".
 */
package com.garnovex.book;

final class HostDiscoveryHandler extends HttpResponseCallback {
    private HostDiscoveryTask task;

    HostDiscoveryHandler(HostDiscoveryTask task) {
        this.task = task;
    }

    @Override
    protected final void onResponse() {
        if (!task.checkResponse(this)) {
            if (null != this.responseData && this.responseData.length >= 0) {
                if (!task.parseHostList(this.responseData)) {
                    HostDiscoveryTask.log.error("Server return invalid data");
                    task.setError(-6, task.context.getString(R.string.gzipped_data_corrupted) + " invalid");
                }
            } else {
                HostDiscoveryTask.log.error("Server return empty data");
                task.setError(-6, task.context.getString(R.string.gzipped_data_corrupted) + " empty");
            }
        }
    }
}
