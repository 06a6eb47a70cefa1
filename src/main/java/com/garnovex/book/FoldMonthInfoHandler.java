/*
 * Callback for FoldMonthInfoTask. If checkResponse returns false, it keeps the body as text in the
 * task's result; a missing body instead sets error -6 with the corrupted-data message followed by
 * " empty".
 */
package com.garnovex.book;

final class FoldMonthInfoHandler extends HttpResponseCallback {

    private FoldMonthInfoTask task;

    FoldMonthInfoHandler(FoldMonthInfoTask task) {
        this.task = task;
    }

    @Override
    protected final void onResponse() {
        if (!task.checkResponse(this)) {
            if (null != this.responseData && this.responseData.length >= 0) {
                task.result = new String(this.responseData);
            } else {
                FoldMonthInfoTask.log.error("Server return empty data");
                task.setError(-6, task.context.getString(R.string.gzipped_data_corrupted) + " empty");
            }
        }
    }

}
