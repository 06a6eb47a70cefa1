/*
 * Handles the reply to the ad configuration request. It first defers to the owner's checkResponse,
 * then turns a null or empty body into error -6. Any other body goes to AdConfigTask.parseAdXml,
 * and the fetch time is stored in the "serial_prefs" preferences.
 */
package com.garnovex.book;

import android.content.Context;
import android.content.SharedPreferences;

final  class AdConfigHandler extends HttpResponseCallback {

    private AdConfigTask owner;

    AdConfigHandler(AdConfigTask owner) {
        this.owner = owner;
    }

    @Override
    protected void onResponse() {
        // A true result from the owner's checkResponse ends handling here, before the body is
        // looked at.
        if (owner.checkResponse(this)) {
            return;
        }

        if (responseData == null || responseData.length == 0) {
            AdConfigTask.LOG.error("Server return empty data");
            owner.setError(-6,
                    owner.context.getString(R.string.err_server_return_empty) + " empty");
        } else {
            String cs = null;
            // A null charset is passed, which has no effect because parseAdXml always reads the
            // body as UTF-8.
            owner.parseAdXml(responseData, cs);
            SharedPreferences preferences = owner.context.getSharedPreferences("serial_prefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            // The time is recorded after every non-empty reply, whether or not parsing found
            // settings. parseAdXml catches its own exceptions, and its result is not checked.
            editor.putString("get_admob_xml_time", DateUtil.currentTimestamp());
            editor.commit();
        }
    }
}
