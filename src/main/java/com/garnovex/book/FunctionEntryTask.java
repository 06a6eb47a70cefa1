/*
 * Downloads a list of function entries and stores each title and entry pair in ConfigStore under
 * "functionentry". The constructor builds the request URL from the service URL and the configured
 * host. doWork sends a non-blocking GET with a FunctionEntryTask2 callback, and
 * parseFunctionEntries turns a reply body into stored entries. After parsing, the fetch time and
 * current host are stored and ServiceConfig reloads the entries.
 */
package com.garnovex.book;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayInputStream;

import org.kxml2.io.KXmlParser;

public final class FunctionEntryTask extends AbstractTask {

    private String url = "";

    public FunctionEntryTask(Context context, TaskCallback listener) {
        super(context, listener);
        ServiceConfig cfg = ServiceConfig.getInstance(context);
        String oldhost = cfg.host;
        // Built once at construction, so a later host change does not affect this task.
        url = StringUtil.replaceUrlHost(cfg.serviceUrl, oldhost);
    }

    @Override
    public void doWork() {
        HttpResponseCallback callback = new FunctionEntryTask2(this);
        callback.setBlocking(false);
        response.sendRequest("GET", url, null, null, callback, false, getTag());
    }

    /**
     * Expects a root element holding records, each with title and entry children; unknown children
     * are logged. title and entry are not reset between records, so a record missing one reuses
     * the previous record's value. Any exception sets error -1 and returns false.
     */
    protected boolean parseFunctionEntries(byte[] body) {
        boolean ok = false;
        try {
            ByteArrayInputStream inputStream = new ByteArrayInputStream(body);
            KXmlParser xmlParser = new KXmlParser();

            xmlParser.setInput(inputStream, null);
            // The first nextTag reaches the root element, and the second reaches the first record
            // or the root's end tag.
            xmlParser.nextTag();
            int tag = xmlParser.nextTag();
            String title = null;
            String entry = null;
            boolean hasRecord = false;
            while (xmlParser.START_TAG == tag) {
                if (xmlParser.START_TAG == tag) {
                    tag = xmlParser.nextTag();
                    while (xmlParser.START_TAG == tag) {
                        String name = xmlParser.getName();
                        String  value= xmlParser.nextText();
                        if ("title".equals(name)) {
                            title = value;
                        } else if ("entry".equals(name)) {
                            entry = value;
                        } else {
                            Log.e("FunctionEntryTask", "Unsupported tag: " + name + "=" + value);
                        }

                        tag = xmlParser.nextTag();
                    }
                }

                // Moves past the record's end tag to the next record's start tag or the root's end
                // tag.
                tag = xmlParser.nextTag();
                ConfigStore.setValue(context.getContentResolver(), "functionentry", title, entry);
                hasRecord = true;
            }

            if (hasRecord) {
                // Stored as milliseconds since the epoch, in decimal text.
                long now = System.currentTimeMillis();
                String lastupdate = "" + now;
                ConfigStore.setValue(context.getContentResolver(), "functionentry", "_LastFetchTime", lastupdate);
                ServiceConfig cfg = ServiceConfig.getInstance(context);
                cfg.loadFunctionEntries(context.getContentResolver());
            }

            // server_host is written even when the reply contained no records.
            String newhost = ServiceConfig.getInstance(context).host;
            ConfigStore.setValue(context.getContentResolver(), "functionentry", "server_host", newhost);
            ok = true;
        } catch (Exception ex) {
            Log.e("FunctionEntryTask", "" + ex, ex);
            setError(-1, context.getResources().getString(R.string.err_parse_func_entr));
        }
        return ok;
    }

    @Override
    protected void release() {
        if (isCancelled()) {

        } else {
            super.release();
        }
    }

}
