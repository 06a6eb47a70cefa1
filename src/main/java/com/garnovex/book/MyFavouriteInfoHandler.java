/*
 * Callback for MyFavouriteInfoTask. When checkResponse returns false, it stores the body as text
 * in the task's result; without a body, it sets error -6 with the corrupted-data message and "
 * empty".
 */
package com.garnovex.book;

final class MyFavouriteInfoHandler extends HttpResponseCallback {

    private MyFavouriteInfoTask task;

    MyFavouriteInfoHandler(MyFavouriteInfoTask task) {
        this.task = task;
    }

    @Override
    protected final void onResponse() {
        if (!task.checkResponse(this)) {
            if (null != this.responseData && this.responseData.length >= 0) {
                task.result = new String(this.responseData);
            } else {
                MyFavouriteInfoTask.log.error("Server return empty data");
                task.setError(-6, task.context.getString(R.string.gzipped_data_corrupted) + " empty");
            }
        }
    }

}
