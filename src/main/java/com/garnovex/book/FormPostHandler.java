/*
 * Callback for FormPostTask. Once checkResponse returns false, it saves the body text as the
 * task's result, or sets error -6 with the corrupted-data message and " empty" when there is no
 * body.
 */
package com.garnovex.book;

final class FormPostHandler extends HttpResponseCallback {

    private FormPostTask task;

    FormPostHandler(FormPostTask task) {
        this.task = task;
    }

    @Override
    protected final void onResponse() {
        if (!task.checkResponse(this)) {
            if (null != this.responseData && this.responseData.length >= 0) {
                task.result = new String(this.responseData);
            } else {
                FormPostTask.log.error("Server return empty data");
                task.setError(-6, task.context.getString(R.string.gzipped_data_corrupted) + " empty");
            }
        }
    }

}
