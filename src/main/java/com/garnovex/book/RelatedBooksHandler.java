/*
 * Callback for RelatedBooksTask. After checkResponse returns false, it saves the body text in the
 * task's result, or sets error -6 with the corrupted-data message plus " empty" when no body
 * arrived.
 */
package com.garnovex.book;

final class RelatedBooksHandler extends HttpResponseCallback {

    private RelatedBooksTask task;

    RelatedBooksHandler(RelatedBooksTask task) {
        this.task = task;
    }

    @Override
    protected final void onResponse() {
        if (!task.checkResponse(this)) {
            if (null != this.responseData && this.responseData.length >= 0) {
                task.result = new String(this.responseData);
            } else {
                RelatedBooksTask.log.error("Server return empty data");
                task.setError(-6, task.context.getString(R.string.gzipped_data_corrupted) + " empty");
            }
        }
    }

}
