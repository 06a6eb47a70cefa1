package com.garnovex.book;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

/**
 * Receives the answer to one HttpManager.sendRequest. sendRequest hands it the request, then each
 * response through handleResponse, or the final failure through onError. Subclasses read the
 * result in onResponse, which also runs after an error, with errorCode set.
 */
public abstract class HttpResponseCallback {
    protected int errorCode = 0;
    protected String errorMessage = "";
    protected int statusCode = 0;
    protected Header[] responseHeaders = null;
    /**
     * The response body, gunzipped when the server sent it compressed; null without a body.
     */
    protected byte[] responseData = null;

    /**
     * The request as last sent. A handler may change these to send it again; restoreRequest puts
     * them back.
     */
    protected String method = null;
    protected String url = null;
    protected Map headers = null;
    protected byte[] body = null;
    /**
     * Method, url, headers and body as handed over by setRequestInfo; null before the first
     * request.
     */
    protected Object[] request = null;

    private HttpManager httpManager = null;
    private String taskId = null;
    private boolean blocking = true;

    protected abstract void onResponse();

    /**
     * Recorded only: sendRequest always waits for the answer on the calling thread.
     */
    public final void setBlocking(boolean blocking) {
        this.blocking = blocking;
    }

    final void setHttpManager(HttpManager httpManager) {
        this.httpManager = httpManager;
    }

    /**
     * The task's flow tag, under which the traffic is reported.
     */
    final void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    final void setRequestInfo(String method, String url, Map headers, byte[] body,
            boolean needPassport, boolean isLocalUrl) {
        this.request = new Object[] {method, url, headers, body};
        restoreRequest();
    }

    /**
     * The headers come back as a copy, so a handler can add to them without touching the
     * caller's map.
     */
    protected final void restoreRequest() {
        method = (String) request[0];
        url = (String) request[1];
        headers = request[2] == null ? null : new HashMap((Map) request[2]);
        body = (byte[]) request[3];
    }

    /**
     * Reads status, headers and body, keeps the cookies, reports the traffic and runs onResponse.
     * A failed read throws, so that sendRequest tries again. Any reply ends the attempts: true.
     */
    final boolean handleResponse(HttpResponse response) throws IOException {
        statusCode = response.getStatusLine().getStatusCode();
        responseHeaders = response.getAllHeaders();

        responseData = null;
        long count = 0;
        HttpEntity entity = response.getEntity();
        if (entity != null) {
            CountingInputStream is = new CountingInputStream(entity.getContent());
            InputStream inputStream = is;
            Header contentEncoding = entity.getContentEncoding();
            if (contentEncoding != null && contentEncoding.getValue().indexOf("gzip") >= 0) {
                inputStream = new GZIPInputStream(is);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n = inputStream.read(buf); n != -1; n = inputStream.read(buf)) {
                out.write(buf, 0, n);
            }
            inputStream.close();
            responseData = out.toByteArray();
            count = is.getCount();
        }

        ArrayList cookies = new ArrayList();
        for (Header header : responseHeaders) {
            if ("Set-Cookie".equalsIgnoreCase(header.getName())) {
                cookies.add(header.getValue());
            }
        }
        httpManager.storeCookies(cookies);
        httpManager.reportStat(taskId, count, url);

        onResponse();
        return true;
    }

    /**
     * The last attempt failed: -3 with the exception text.
     */
    final void onError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        onResponse();
    }

    /**
     * The first response header of that name, ignoring case; null if there is none.
     */
    public final String getHeader(String name) {
        if (responseHeaders != null) {
            for (Header header : responseHeaders) {
                if (header != null && header.getName().equalsIgnoreCase(name)) {
                    return header.getValue();
                }
            }
        }
        return null;
    }

    public final int getErrorCode() {
        return errorCode;
    }

    public final String getErrorMessage() {
        return errorMessage;
    }

    public final int getStatusCode() {
        return statusCode;
    }
}
