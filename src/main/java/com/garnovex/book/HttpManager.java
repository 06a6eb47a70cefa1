/*
 * Sends the app's HTTP GET and POST requests through one lazily built Apache HttpClient. Each
 * request gets a fixed set of device and client headers plus the passport, and the response goes
 * to an HttpResponseCallback. The client's own cookie handling is switched off: the passport
 * travels in a Cookie header and, when asked, as a URL parameter. Each request is tried up to
 * three times, with a 500 ms pause between tries and a reconnect after socket errors; a final
 * exception goes to the callback's onError. storeCookies keeps cookies from responses in two maps,
 * split by whether they carry an expiry.
 */
package com.garnovex.book;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpHost;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.protocol.RequestAddCookies;
import org.apache.http.client.protocol.ResponseProcessCookies;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class HttpManager {
    /**
     * Number of attempts per request, including the first.
     */
    private final static int MAX_REQUEST_RETRY_TIME = 3;
    public Logger logger = LoggerFactory.getLogger();
    /**
     * Cookies without an expiry attribute, keyed by name.
     */
    private Map cookies = new HashMap(); // Map<String, String>
    /**
     * Cookies with an expiry attribute, keyed by name; resetCookies seeds it with a passport
     * entry.
     */
    private Map expiringCookies = new HashMap(); // Map<String, String>
    /**
     * Read under proxyLock and set as the default route proxy before each request; null means no
     * proxy.
     */
    public HttpHost proxy;

    /**
     * Created on the first sendRequest and reused for every later request.
     */
    public DefaultHttpClient httpClient = null;
    private Context context = null;
    public String passport = "";

    /**
     * Zero-length array used only as the monitor for reading proxy.
     */
    public byte[] proxyLock = new byte[0];
    AppState app = null;

    public HttpManager(AppState app) {
        this.context = app.getContext();
        this.app = app;

        resetCookies();
        setPassport(AuthHelper.getPassport(this.context));

        logger.trace("Network Mgr created!");
    }

    /**
     * Builds a "name=value; name=value" string and skips entries whose name or value is null or
     * empty: {a=1, b=""} gives "a=1". The order follows HashMap iteration and is not fixed.
     */
    private static String joinCookies(Map cookies) {
        if (cookies == null || cookies.size() <= 0) {
            return "";
        }

        String result = "";
        for (Iterator iterator = cookies.keySet().iterator(); iterator.hasNext();) {
            String name = (String)iterator.next();
            String value = (String)cookies.get(name);
            if (value == null || name == null || value.length() <= 0 || name.length() <= 0) {
                continue;
            }
            if (result.length() > 0) {
                result += "; ";
            }
            result += name + "=" + value;
        }

        return result;
    }

    /**
     * Clears both cookie maps and, once the client exists, its cookie store as well.
     */
    public final void resetCookies() {
        expiringCookies.clear();
        cookies.clear();

        expiringCookies.put("borqsPassport", "abc");

        if (this.httpClient != null) {
            CookieStore cookiesStore = this.httpClient.getCookieStore();
            if (cookiesStore != null) {
                cookiesStore.clear();
            }
        }
    }

    /**
     * Changing the passport also clears every stored cookie.
     */
    public final void setPassport(String newPass) {
        this.passport = newPass;
        resetCookies();
    }

	/**
	 * Forwards to the app's tracker when there is one; otherwise the report is dropped.
	 */
	public final void reportStat(String stat, long errorNo, String uriPath) {
		FlowTracker tracker = app.getStateListener();
		if (tracker != null) {
			tracker.report(stat, errorNo, uriPath);
		}
	}

	/**
	 * Same as the full overload, with the passport always added to the URL.
	 */
	public final void sendRequest(String method, String url, Map headers,
			byte[] body, HttpResponseCallback responseCallback, String taskId) {
		sendRequest(method, url, headers, body, responseCallback, true, taskId);
	}

	public final void sendRequest(String method, String url, Map headers,
			byte[] body, HttpResponseCallback responseCallback,
			boolean needPassport, String taskId) {
		// Opens the app connection and records the time before anything else, even if the request
		// later fails.
		app.getConnectionManager().openConnection();
		app.touchTimestamp();

		// Built once: 50-second connect and read timeouts, no limit on waiting for a pooled
		// connection (timeout 0), a 50 KB socket buffer, and a single-connection manager.
		if (this.httpClient == null) {
			HttpParams pp = new BasicHttpParams();
			ConnManagerParams.setTimeout(pp, 0);
			HttpConnectionParams.setSoTimeout(pp, 50000);
			HttpConnectionParams.setConnectionTimeout(pp, 50000);
			HttpConnectionParams.setSocketBufferSize(pp, 50 * 1024);

			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

			SingleClientConnManager connectionManager = new SingleClientConnManager(pp, schemeRegistry);
			this.httpClient = new DefaultHttpClient(connectionManager, pp);

			// With these interceptors removed, HttpClient neither adds nor stores cookies itself,
			// so only the Cookie header set below is sent.
			this.httpClient.removeRequestInterceptorByClass(RequestAddCookies.class);
			this.httpClient.removeResponseInterceptorByClass(ResponseProcessCookies.class);
			// Redirects are never followed, so 3xx responses reach the callback as they are.
			this.httpClient.setRedirectHandler(new NoRedirectHandler(this));
		}

		ServiceConfig config = ServiceConfig.getInstance(context);
		Map mergedHeaders = new HashMap();
		mergedHeaders.put("Cookie", "borqsPassport=" + passport);
		mergedHeaders.put("Accept-Encoding", "gzip");
		mergedHeaders.put("Accept", "*/*");
		mergedHeaders.put("X-Device-Res", app.getScreenWidth() + "x"
				+ app.getScreenHeight());
		mergedHeaders.put("X-Device-DensityFactor",
				Float.toString(app.getScreenDensity()));
		mergedHeaders.put("X-Bqs-Market", config.market);
		mergedHeaders.put("X-Borqs-Client", config.clientType);
		mergedHeaders.put("X-Bqs-Book-Snda", "1");
		mergedHeaders.put("X-Bqs-VerCode", "" + AppUtils.getVersionName(context));

		// Caller headers are applied last, so they replace any default with the same name,
		// including Cookie.
		if (headers != null) {
			mergedHeaders.putAll(headers);
		}

		String totalPath = StringUtil.buildFullUrl(url, ServiceConfig.getInstance(context).host);
		// When needPassport is set, the passport is added as a URL parameter; an empty passport is
		// replaced by a fixed value.
		if (needPassport) {
			if (passport != null && passport.length() > 0) {
				// XXX using passport as param name.
				totalPath = StringUtil.setUrlParam(totalPath, "borqsPassport", passport);
			} else {
				totalPath = StringUtil.setUrlParam(totalPath, "borqsPassport", "abc");
			}
		}

		logger.fine("requestURL: " + totalPath + ", headers: " + mergedHeaders);

		HttpUriRequest hr = null;
		if ("get".equalsIgnoreCase(method)) {
            hr = new HttpGet(totalPath);
		} else {
			HttpPost post = new HttpPost(totalPath);

            if (body != null && body.length > 0) {
                ByteArrayEntity entity = new ByteArrayEntity(body);
                post.setEntity(entity);
            }
			hr = post;
		}

		// Headers with an empty name or value are not sent, so a caller can suppress a default by
		// mapping it to an empty string.
		for (Iterator iterator = mergedHeaders.keySet().iterator(); iterator.hasNext();) {
			String k = (String) iterator.next();
			if (k != null && k.length() > 0) {
				String v = (String) mergedHeaders.get(k);
				if (v != null && v.length() > 0) {
					hr.setHeader(k, v);
				}
			}
		}

		String lowerPath = totalPath.toLowerCase();
		String serviceHost = ServiceConfig.getInstance(context).host;
		// A request counts as local when it goes to the configured service host over either
		// scheme, or when its path is relative.
		boolean isLocalUrl = lowerPath.startsWith("http://" + serviceHost)
				|| lowerPath.startsWith("https://" + serviceHost)
				|| lowerPath.startsWith("/");

		// The callback is given this manager, the task id and the caller's own headers, not the
		// merged ones, before the first attempt.
		responseCallback.setHttpManager(this);
		responseCallback.setTaskId(taskId);
		responseCallback.setRequestInfo(method, totalPath, headers, body, needPassport,
				isLocalUrl);

		try {
			HttpParams params = httpClient.getParams();
			if (params != null) {
				// The proxy is applied to the shared client params on every request, under the
				// lock.
				synchronized (proxyLock) {
					if (proxy != null) {
						logger.fine("Has proxy " + proxy.toString());
					}
					ConnRouteParams.setDefaultProxy(params, proxy);
				}
			}

			// handleResponse returning false starts another attempt. After three false results the
			// loop ends without calling onError.
			for (int retry = 0; retry < MAX_REQUEST_RETRY_TIME; retry++) {
				try {
					if (responseCallback.handleResponse(httpClient.execute(hr))) {
						return;
					}
				} catch (SocketException se) {
					logger.error("SocketException, se: " + se.toString());
					// The third socket error is rethrown to the outer catch, which reports -3
					// through onError; earlier ones trigger a reconnect.
					if (retry + 1 >= MAX_REQUEST_RETRY_TIME) {
						throw se;
					}
					app.getConnectionManager().reconnect();
				} catch (Exception ex) {
					AppUtils.logException(ex, "request. url:" + totalPath + ", method: "
							+ method + ", headers: " + headers + ", body: " + body
							+ ", mProxy: " + proxy + ", hr: " + hr);
					if (retry + 1 >= MAX_REQUEST_RETRY_TIME) {
						throw ex;
					}
				}

				// pause before the next attempt
				try {
					// Runs after every attempt that did not return, including the third one when
					// handleResponse returned false.
					Thread.sleep(500L);
				} catch (Exception ignored) {
				}
			}
		} catch (Exception e) {
			// The error text combines the localized network-error string, the exception message
			// and the exception class name.
			String msg = context.getString(R.string.net_error) + " " + e.getMessage()
					+ " " + e.getClass().getName();
			responseCallback.onError(-3, msg);
			logger.error("Exception, ex: " + e.toString());

			AppUtils.logException(e, "request. url:" + totalPath + ", method: "
					+ method + ", headers: " + headers + ", body: " + body
					+ ", mProxy: " + proxy + ", hr: " + hr);
		}
	}

	/**
	 * Reads each entry as "name=value; attributes" and takes name and value from the part before
	 * the first semicolon. For "sid=42; Expires=..." the pair sid=42 goes to expiringCookies;
	 * entries with no "expires" go to cookies. The passport cookie and unchanged values are
	 * skipped.
	 */
	public final void storeCookies(ArrayList resultCookies) {
		boolean isChanged = false;
		if (resultCookies != null && resultCookies.size() > 0) {
			for (Iterator iterator = resultCookies.iterator(); iterator.hasNext();) {
				String nvPairs = (String) iterator.next();
				if (nvPairs == null || nvPairs.length() <= 0) {
					continue;
				}
				int fieldEndPosition = nvPairs.indexOf(";");
				String keyValues = "";
				if (fieldEndPosition >= 0) {
					keyValues = nvPairs.substring(0, fieldEndPosition);
				} else {
					keyValues = nvPairs;
				}

				String key = "";
				String value = "";
				int kvSplitor = keyValues.indexOf("=");
				// An "=" at position 0, or no "=" at all, leaves the key empty, and the entry is
				// skipped below.
				if (kvSplitor > 0) {
					key = keyValues.substring(0, kvSplitor).trim();
					value = keyValues.substring(kvSplitor + 1).trim();
				}

				if ("borqsPassport".equals(key)) {
					continue;
				}

				// Lower-casing comes after the key and value are taken, so they keep their case
				// while the "expires" search ignores case.
				nvPairs = nvPairs.toLowerCase();
				if (key.length() <= 0 || value.length() <= 0) {
					continue;
				}

				if (nvPairs.indexOf("expires") >= 0) {
					String oldWritableCookieValue = (String) expiringCookies
							.get(key);
					if (oldWritableCookieValue != null
							&& oldWritableCookieValue.equals(value)) {
						continue;
					}
					expiringCookies.put(key, value);
					isChanged = true;
				} else {
					String oldRuntimeValue = (String) cookies.get(key);
					if (oldRuntimeValue != null
							&& oldRuntimeValue.equals(value)) {
						continue;
					}
					cookies.put(key, value);
					isChanged = true;
				}
			}

			// When either map changed, both are joined into one string, expiring cookies first.
			if (isChanged) {
				String newCookies = "";

				String writableCookiesStr = joinCookies(expiringCookies);
				if (writableCookiesStr != null) {
					newCookies += writableCookiesStr;
				}

				String runtimeCookiesStr = joinCookies(cookies);
				if (runtimeCookiesStr != null && runtimeCookiesStr.length() > 0) {
					if (newCookies.length() > 0) {
						newCookies += "; ";
					}
					newCookies += runtimeCookiesStr;
				}
			}
		}
	}
}
