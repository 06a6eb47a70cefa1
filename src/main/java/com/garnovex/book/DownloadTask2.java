/*
 * Downloads one HTTP resource with GET or POST into a local file or a content URI, and keeps a
 * header cache entry so a download can be skipped, resumed with a Range header or revalidated
 * conditionally. A caller sets options, calls prepare() to derive the cache key, target path and
 * cache entry, then run(), which opens the connection, calls executeRequest and reports through
 * the listener. executeRequest checks the cache via checkCache, sends the request in up to five
 * attempts, and for 416, 401, unexpected content and redirects calls resetState and then calls
 * itself again. For a 200 or 206 response, readBody streams the body, gunzipping when needed and
 * appending on 206, and updateCache saves the headers and content length. Failures are recorded as
 * a negative errorCode plus a message, which the caller reads after the listener's finish
 * callback.
 */
package com.garnovex.book;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * One instance serves one download; only the cancel flag is synchronized, so the other fields
 * belong to the thread that runs the task.
 */
public final class DownloadTask2 implements Runnable {
	private static final Logger logger = LoggerFactory.getLogger();

	private AppState device;
	private DownloadManager session;
	private Context context;
	String originalUrl;
	private String storeUri;
	/**
	 * Zero means no error. Negative codes set here: -2 auth failure, -3 network error, -4 server
	 * maintenance, -5 other HTTP status, -6 unexpected content, -7 file or write failure, -100
	 * exception caught in run.
	 */
	private int errorCode = 0;
	private String errorMessage = "";
	/**
	 * Stays -1 until setRequestId is called.
	 */
	private int requestId = -1;

	private HttpClient httpClient = null;
	private String httpMethod = "GET";
	/**
	 * Attached as the request entity only for POST, and only when it is non-empty.
	 */
	byte[] postBody = null;

	/**
	 * Destination passed to the listener; when filePath is empty the body is written through the
	 * ContentResolver to this URI.
	 */
	String contentUri = "";

	/**
	 * Header cache path computed by prepare; a fresh HttpCacheEntry is built from it on each
	 * non-304 save.
	 */
	private String cacheKey = "";
	/**
	 * An empty path sends writes through the ContentResolver instead of the file system.
	 */
	private String filePath = "";

	private boolean resumeDownload = false;
	boolean reportProgress = false;

	private Header[] responseHeaders = null;

	/**
	 * Reset to -1 by resetState and after the final failed attempt; the finish callback reports
	 * its last value.
	 */
	private int statusCode = 200;
	private Map requestHeaders = null;
	private String currentUrl = "";
	/**
	 * Byte count for the current attempt: reset before each execute, passed to notifyRequestSent
	 * for POST, then counts body bytes written by readBody.
	 */
	int bytesWritten = 0;

	/**
	 * Any value of zero or less keeps the default of five attempts; a positive value can only
	 * lower it, e.g. 3 gives 3 attempts and 8 still gives 5.
	 */
	private int maxRetry = -1;

	DownloadListener listener = null;
	private boolean cancelled = false;
	private Object tag = null;
	private boolean followRedirect = true;
	private OutputStream outputStream = null;
	private HttpCacheEntry cacheEntry = null;
	/**
	 * resetState leaves these three counters alone, so their limits hold across the recursive
	 * re-requests: 10 redirects, 2 content retries, 1 auth retry.
	 */
	private int redirectCount = 0;
	private int wapRetryCount = 0;
	private int authRetryCount = 0;
	private String cacheGroup = null;
	/**
	 * -1 means the cache has not been checked; executeRequest calls checkCache only while it is
	 * negative, and resetState sets it to 0 so recursive calls skip the check.
	 */
	private int localFileSize = -1;
	private boolean needDownload = true;
	private boolean useConditionalHeaders = false;
	private boolean fileComplete = false;
	private boolean forceRefresh = false;
	/**
	 * Time of the last progress callback, used to limit reports to about one per second.
	 */
	private long lastProgressTime = 0;
	ProgressListener progressListener = new DownloadProgressListener(this);

	/**
	 * Does not call prepare; prepare must run before run(), because currentUrl is empty until
	 * then.
	 */
	public DownloadTask2(AppState device, DownloadManager session,
			String originalUrl, String storeUri, String method, byte[] data,
			Map headers, boolean resume, boolean notifyProgress,
			DownloadListener listener) {
		logger.fine("New " + originalUrl);

		this.device = device;
		this.context = device.getContext();
		this.session = session;
		// A null or empty method keeps the default GET.
		if (method != null && method.length() > 0) {
			this.httpMethod = method;
		}
		this.postBody = data;
		// Stored as given and reused as the base header set for every recursive re-request.
		this.requestHeaders = headers;
		this.originalUrl = originalUrl;
		this.storeUri = storeUri;
		this.resumeDownload = resume;
		this.reportProgress = notifyProgress;
		this.listener = listener;
	}

	private void setError(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	/**
	 * Each special-status branch calls this method again after resetState and then returns, so the
	 * outer retry loop ends and only the innermost call decides the outcome.
	 */
	private void executeRequest(String url, Map headersEx) throws Exception {

		if (isCancelled()) {
			return;
		}

		if (this.httpClient == null) {
			httpClient = session.createHttpClient();
		}

		currentUrl = url;

		Map allHeaders = new HashMap();

		String cookie = session.getCookie();
		if (cookie != null && cookie.length() > 0) {
			allHeaders.put("Cookie", cookie);
		}

		ServiceConfig loSvrParam = ServiceConfig.getInstance(context);

		// readBody unwraps the body with GZIPInputStream when the response's Content-Encoding
		// contains gzip.
		allHeaders.put("Accept-Encoding", "gzip");
		allHeaders.put("Accept", "*/*");
		allHeaders.put("X-Device-Res", device.getScreenWidth() + "x" + device.getScreenHeight());
		allHeaders.put("X-Device-DensityFactor",
				Float.toString(device.getScreenDensity()));
		allHeaders.put("X-Bqs-Market",
				loSvrParam.market);
		allHeaders
				.put("X-Borqs-Client", loSvrParam.clientType);
		allHeaders.put("X-Bqs-Book-Snda", "1");
		allHeaders.put("X-Bqs-VerCode",""+AppUtils.getVersionName(context));

		// Runs only on the first call; checkCache may find that the file is current or copy it
		// from the cache, in which case needDownload is false.
		if (localFileSize < 0) {
			checkCache();
		}
		// No request is sent and statusCode keeps its value, which is 200 on a first call, so the
		// listener sees success.
		if (!needDownload) {
			return;
		}
		// Set only when the local file length matches the cached Content-Length but the entry is
		// expired or a refresh is forced.
		if (useConditionalHeaders) {
			String etag = cacheEntry.getEtag();
			String lastMod = cacheEntry.getLastModified();
			if (etag != null && etag.length() > 0) {
				allHeaders.put("If-None-Match", etag);
			}
			if (lastMod != null && lastMod.length() > 0) {
				allHeaders.put("If-Modified-Since", lastMod);
			}
		}

		logger.debug("m_nCurLocalFileSize = " + localFileSize
				+ " m_cacheFile.getContentLength() = "
				+ cacheEntry.getContentLength() + " m_bResumeLastDownload = "
				+ resumeDownload);
		// Resumes after the bytes already on disk, e.g. a 4096-byte file yields "bytes=4096-".
		if (localFileSize > 0 && resumeDownload) {
			allHeaders.put("Range", "bytes="
					+ localFileSize + "-");
		}

		// Merged last, so caller headers override any default above with the same name.
		if (headersEx != null) {
			allHeaders.putAll(headersEx);
		}

		String targetUrl = url;
		String host = ServiceConfig.getInstance(context).host;
		StringUtil.buildFullUrl(targetUrl, host);

		// Without a session passport, the parameter is still added with a fixed value.
		String passport = session.getPassport();
		if (passport != null && passport.length() > 0) {
			targetUrl = StringUtil.setUrlParam(targetUrl,
					"borqsPassport", passport);
		} else {
			targetUrl = StringUtil.setUrlParam(targetUrl,
					"borqsPassport", "abc");
		}

		boolean post = "POST"
				.equalsIgnoreCase(httpMethod);

		HttpUriRequest hr = null;
		if (post) {
			hr = new HttpPost(targetUrl);
		} else {
			hr = new HttpGet(targetUrl);
		}

		// Headers with null, empty or non-string-castable names are skipped, as are empty values;
		// for POST a caller's Content-Length is dropped, leaving the length to the request entity.
		Set keys = allHeaders.keySet();
		for (Object okey : keys) {
			String key = (String) okey;
			if (key != null && key.length() > 0) {
				if (post
						&& "Content-Length"
								.equalsIgnoreCase(key)) {
					continue;
				}
				String value = (String) allHeaders.get(key);
				if (value != null && value.length() > 0) {
					hr.setHeader(key, value);
				}
			}
		}

		// nTry is the number of attempts made by the loop below for this call.
		int nTry = 5;
		if (this.maxRetry > 0) {
			nTry = Math.min(nTry, maxRetry);
		}
		for (int i = 0; i < nTry && !isCancelled(); i++) {
			try {
				this.bytesWritten = 0;
				if (post) {
					HttpPost post1 = (HttpPost) hr;
					if (post1 != null && postBody != null
							&& postBody.length > 0) {
						// The entity is set again on every attempt so that each retry sends the
						// body.
						post1.setEntity(new PostBodyEntity(this, postBody));
					}
				}
				HttpResponse response = httpClient.execute(hr);

				// request body sent, notify immediately
				if (post) {
					// Reports the request-sent event with the counter for the POST body once the
					// request has been executed.
					session.notifyRequestSent(cacheGroup, bytesWritten, currentUrl);
				}

				bytesWritten = 0;
				if (!isCancelled()) {
					if (response == null) {
						logger.error("response is null");
					} else {
						StatusLine sl = response.getStatusLine();
						if (sl != null) {
							statusCode = sl.getStatusCode();
						}
						responseHeaders = response.getAllHeaders();

						{
							// Cookies are saved before any status handling, so 401, redirect and
							// error responses can still update the session.
							ArrayList cookies = getHeaders("set-cookie");
							saveCookies(cookies);
						}

						// 如果服务器返回416，表示要求的Range超出本地文件大小范围，需要重新请求而不用Range
						if (416 == statusCode) {
							logger.error("Server return 416, re-request the url without Range. url="
									+ currentUrl);
							this.resetState();
							executeRequest(currentUrl, requestHeaders);
							return;
						}

						// 处理需要认证的情况
						if (401 == statusCode) {
							// Only one authenticated retry is allowed, and only while the current
							// URL's host matches the original request's host.
							authRetryCount++;

							if (authRetryCount > 1) {
								logger.error("Exceed auth cnt");
								return;
							}

							if (!isRequestedHost(currentUrl)) {
								logger.error("Auth requested by other host: " + currentUrl);
								return;
							}

							AuthChallenge authChallenge = AuthChallenge
									.parse(getHeader("www-authenticate"));
							if (authChallenge == null) {
								logger.error("Error, no www-authenticate header");
								return;
							}
							final int scheme = authChallenge.getScheme();

							NameValuePair auth = null;
							// Scheme 1 builds a basic credential and scheme 2 a digest credential
							// from the challenge's realm, nonce and opaque values; with no
							// credential the 401 falls through to the error branch as -2.
							if (scheme == 1) {
								auth = BoughtCallback.getBasicAuth(false,
										session.getAccount(), session.getPassword());
							} else if (scheme == 2) {
								String realm = authChallenge.getRealm();
								String nonce = authChallenge.getNonce();
								String opaque = authChallenge.getOpaque();

								logger.fine("setupDigestAuthResponse");

								// 先清除当前HttpRequest中的内容
								this.resetState();

								auth = BoughtCallback
										.getHttpDigest(false, httpMethod, currentUrl,
												session.getAccount(), session
														.getPassword(), realm, nonce,
												null, // cnonce
												null, // qop
												opaque);
							}

							if (auth != null) {
								this.resetState();

								// A copy of the base headers plus the auth header, so
								// requestHeaders itself is not changed.
								Map authHeaders = new HashMap(1);
								if (requestHeaders != null) {
									authHeaders.putAll(requestHeaders);
								}
								authHeaders.put(auth.getName(), auth.getValue());

								executeRequest(this.currentUrl, authHeaders);
								return;
							}
						}

						// 内容不是来自borqs服务器时重新请求
						if (responseHeaders != null) {
							String whContentType = getHeader("Content-Type");
							String whPoweredBy = getHeader("X-Powered-By");
							if (whPoweredBy == null
									|| !whPoweredBy
											.equalsIgnoreCase("Borqs")) {

								String urlLower = currentUrl.toLowerCase();
								String serviceDomain = ServiceConfig.getInstance(
										context).host;

								boolean internalUrl = urlLower
										.startsWith("http://"
												+ serviceDomain)
										|| urlLower
												.startsWith("https://"
														+ serviceDomain)
										|| urlLower.startsWith("/");
								if ((whContentType != null && whContentType
										.toLowerCase().indexOf("wap") >= 0)
										|| internalUrl) {
									logger.trace("Wap page, retry: " + originalUrl);

									wapRetryCount++;
									if (wapRetryCount > 2) {
										setError(-6,
												"Content not from borqs");
										return;
									}

									this.resetState();
									executeRequest(currentUrl, requestHeaders);
									return;
								} else {
									wapRetryCount = 0;
								}
							} else {
								wapRetryCount = 0;
							}
						} else {
							wapRetryCount = 0;
						}

						// 处理重定向
						if (followRedirect) {
							if (AppUtils.isRedirectCode(statusCode)) {
								redirectCount++;
								if (redirectCount > 10) {
									logger.error("Exceed max redirect count");
									return;
								}

								if (responseHeaders != null) {
									String location = getHeader("location");
									logger.trace("Redirect: " + statusCode
											+ " - " + location);

									if (location != null && location.length() > 0) {
										String host1 = StringUtil
												.extractHost(currentUrl);
										if (host1 != null && host1.length() > 0) {
											location = StringUtil.buildFullUrl(
													location, host1);
										}

										this.resetState();
										executeRequest(location, requestHeaders);
										return;
									}
								}
							} else {
								this.redirectCount = 0;
							}
						}

						// A failed cache save does not return, so the loop sleeps and tries again.
						if (200 == statusCode
								|| 206 == statusCode)
						{
							// 读取response body数据并保存cache
							readBody(response);
							if (updateCache(response)) {
								return;
							}
						} else if (!followRedirect
								&& AppUtils.isRedirectCode(statusCode)) {
							// 禁止重定向，执行一次并保存状态
							readBody(response);
							if (updateCache(response)) {
								return;
							}
						} else if (304 == statusCode) {
							// 文件未修改过,根据当前cache的状态即可
							logger.error("Not modified " + statusCode + "=="
									+ currentUrl);
							if (updateCache(response)) {
								return;
							}
						} else {
							logger.error("status: " + statusCode);

							if (401 == statusCode) // 认证错误
							{
								setError(-2, "");
							} else // 一般错误
							{
								setError(-5,
										context.getString(R.string.err_server_success)
												+ " " + statusCode);
							}

							String whMaintain = getHeader("X-Updating");
							if (whMaintain != null
									&& whMaintain.length() > 0
									&& "true"
											.equalsIgnoreCase(whMaintain)) {
								// 服务器在维护中
								logger.error("server maintain");
								setError(
										-4,
										context.getString(R.string.err_server_maintain));
							}

							return;
						}
					}
				}
			} catch (SocketException se) {
				logger.error("SocketException se: " + se.toString());

				if (i + 1 >= nTry) {
					throw se;
				}

				session.onRetry();
			} catch (Exception ex) {
				logger.error("request. url:" + targetUrl + ", hr: " + hr + ", ex: " + ex.toString());

				if (i + 1 >= nTry)
				{
					statusCode = -1;
					if (ex instanceof FileNotFoundException)
					{
						setError(-7,
								device.getContext().getString(R.string.err_file_not_found)
								+ ":" + ex.getMessage());
						return;
					}
					setError(-3,
						device.getContext().getString(R.string.err_network_conn_error)
						+ ":" + ex.getMessage());
					return; // 已超过最大重试次数,返回异常
				}
			}

			// 延迟一段时间后重新执行
			try {
				// Waits half a second before the next attempt.
				Thread.sleep(500);
			} catch (Exception ex1) {
			}

			// retry
			if (resumeDownload && localFileSize > 0) {
				logger.fine("resume download enabled. reload local file size.");
				this.checkCache();

				if (!needDownload) {
					return;
				}
				if (resumeDownload && localFileSize > 0) {
					logger.fine("update range to " + localFileSize
							+ "- ->" + currentUrl);
					hr.setHeader("Range", "bytes="
							+ localFileSize + "-");
				}
			}
		}
	}

	/**
	 * Keeps each Set-Cookie's first name=value pair, e.g. "sid=abc; Path=/" stores sid=abc. Pairs
	 * with an empty name or value, like "=abc", are skipped.
	 */
	private void saveCookies(ArrayList cookies) {

		if (cookies == null || cookies.size() <= 0) {
			return;
		}

		for (Object o : cookies) {
			String cookie = (String) o;
			logger.fine("Set-Cookie: " + cookie);

			if (cookie == null || cookie.length() <= 0) {
				continue;
			}

			int commaPos = cookie.indexOf(";");
			if (commaPos >= 0) {
				cookie = cookie.substring(0, commaPos);
			}

			int virgPos = cookie.indexOf("=");

			String key = "";
			String value = "";
			if (virgPos > 0) {
				key = cookie.substring(0, virgPos).trim();
				value = cookie.substring(virgPos + 1).trim();
			}

			if (key.length() > 0 && value.length() > 0) {
				// The passport cookie is not added to the session cookies; when it differs from
				// the current passport it is written to ConfigStore and a change is sent on
				// PASSPORT_URI.
				if ("borqsPassport".equals(key)) {
					String account = session.getPassport();
					if (!value.equals(account)) {
						logger.error("passport updated!");
						ConfigStore
								.setValue(context.getContentResolver(),
										"account",
										"passport",
										value);
						context.getContentResolver().notifyChange(
								ConfigStore.PASSPORT_URI, null);
					}
				} else {
					session.setCookie(key, value);
				}
			}
		}
	}

	/**
	 * Every path that returns gives true. The CountingInputStream wraps the raw entity, so the
	 * count sent to onRequestCompleted is of bytes before gunzipping.
	 */
	private boolean readBody(HttpResponse response) throws Exception {
		if (304 == statusCode) {
			logger.fine("Not MODIFY! "
					+ originalUrl);
			return true;
		}

		boolean post = "POST"
				.equalsIgnoreCase(httpMethod);
		// get response body
		CountingInputStream is = null;
		InputStream inputStream = null;
		boolean bOK = true;

		try {

			HttpEntity entity = response.getEntity();
			if (entity != null) {
				is = new CountingInputStream(entity.getContent());
				inputStream = is;

				Header contentEncoding = entity
						.getContentEncoding();
				if (contentEncoding != null
						&& contentEncoding.getValue().indexOf("gzip") >= 0) {
					inputStream = new GZIPInputStream(is);
				} else {
					inputStream = is;
				}
			}

			int totalLength = 0;

			this.bytesWritten = 0;
			int iBytesRead = 0;
			// Only a partial response keeps the existing local bytes; any other status rewrites
			// the file from offset 0.
			if (206 != statusCode) {
				localFileSize = 0; // 从头开始写
			}
			int nRead = localFileSize;
			// An absent or unparsable Content-Length gives -1, so every chunk then meets the
			// progress condition.
			totalLength = StringUtil.parseIntOrDefault(
					getHeader("Content-Length"), -1);

			if (inputStream != null) {
				byte[] buf = new byte[8192];
				iBytesRead = inputStream.read(buf);

				while (-1 != iBytesRead && !isCancelled()) {
					try{
						if (buf != null && iBytesRead >= 0) {
							// 打开文件写数据, 206时以追加模式写
							if (null == outputStream) {
								if (filePath != null && filePath.length() > 0) {
									File cacheFile = new File(filePath);
									// A 206 appends only when the file exists; otherwise a
									// blocking non-directory at the parent path and any file or
									// directory at the target are removed first.
									if (statusCode == 206
											&& cacheFile.exists()) {
										this.outputStream = new FileOutputStream(
												filePath, true);
									} else {
										String dirStr = filePath.substring(0,
												filePath.lastIndexOf("/"));
										File dir = new File(dirStr);
										if (dir.exists() && !dir.isDirectory()) {
											dir.delete();
										}

										{
											File file = new File(filePath);
											if (file.exists()) {
												if (file.isDirectory()) {
													BookDbUtils.deleteFileOrDir(filePath);
												} else {
													file.delete();
												}
											}
										}

										File dirTmp = new File(dirStr
												+ File.separator);
										if (!dirTmp.exists()) {
											if (!dirTmp.mkdirs()) {
												logger.error("Can't make dirs, path="
														+ dirStr);
											}
										}

										this.outputStream = new FileOutputStream(
												filePath);
									}

									// Stamps the file with the current time.
									cacheFile.setLastModified(System.currentTimeMillis());
								} else {
									// An empty filePath means the body is written through a
									// descriptor opened in "w" mode on contentUri.
									ContentResolver contentResolver = context
											.getContentResolver();
									Uri uri = Uri.parse(contentUri);
									this.outputStream = new ParcelFileDescriptor.AutoCloseOutputStream(
											contentResolver
													.openFileDescriptor(uri,
															"w"));
								}
							}

							outputStream.write(buf, 0, iBytesRead);

							this.bytesWritten += iBytesRead;
						} else {
							logger.error("Invalid data. data=" + buf
									+ ", len=" + iBytesRead);
						}
					}catch (Exception ex) {
						logger.error("Failed to write data: "
								+ ex.getClass().getName() + ", "
								+ ex.getMessage());

						// Rewrapped so executeRequest maps a write failure to error -7.
						throw new FileNotFoundException(ex.getMessage());
					}

					nRead += iBytesRead;

					// Progress is sent only for non-POST requests, at most about once per second
					// plus whenever nRead reaches totalLength.
					if (!post && reportProgress && listener != null) {

                        Date newDate = new Date(); 
                        long newTime = newDate.getTime();

                        if (nRead >= totalLength
                                || newTime - lastProgressTime > 1000)
                        {
                            listener.onDownloadProgress(this,
                                    originalUrl, contentUri, nRead,
                                    totalLength);
                            lastProgressTime = newTime;
                        }


					}

					iBytesRead = inputStream.read(buf);

				}

			}

		} catch (Exception ex) {
			// The failure is rethrown unless the task was cancelled, in which case it is absorbed
			// and the method returns true.
			logger.error("Error parse input stream, ex: " + ex.toString());
			bOK = false;
			Header[] headers = response.getAllHeaders();
			int nLen = 0;
			for (int ii = 0; ii < headers.length; ii++) {
				if ("Content-Length".equalsIgnoreCase(headers[ii].getName())) {
					nLen = OnlineBookUtil.parseIntOrDefault(headers[ii].getValue(), 0);
				}
			}
			if (!isCancelled()) {
				throw ex;
			}

			return true;
		} finally {

			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (Exception e) {
			}

			// outputStream is always nulled so the next attempt opens a fresh stream.
			try {
				if (outputStream != null) {
					outputStream.flush();
					outputStream.close();
				}
			} catch (Exception ex) {
				logger.error("Exception");
			} finally {
				outputStream = null;
			}

			// On failure or cancel, a partial file is deleted only when resume is off and this
			// attempt wrote bytes; with resume on it stays for the next Range request.
			if (!bOK || isCancelled()) {
				if (!this.resumeDownload && this.bytesWritten > 0) {
					logger.trace("Delete unfinished file: " + contentUri + ", bOK: " + bOK + ", cancel: " + isCancelled() + ", resume: " + resumeDownload);
					try
					{
						if (filePath != null && filePath.length() > 0)
						{
							File file = new File(filePath);
							if (file.exists())
							{
								file.delete();
							}
							logger.fine("delete: " + filePath);
							
						} else
						{
							ContentResolver contentResolver = this.context
									.getContentResolver();
							Uri uri = Uri.parse(contentUri);
							logger.fine("delete: " + contentUri);
							
							contentResolver.delete(uri, null, null);
						}
					}catch(Exception ex)
					{
						logger.error("Exception, ex: " + ex.toString());
					}
				}
			}// delete end

			if (is != null) {
				long lx = is.getCount();
				session.onRequestCompleted(cacheGroup, lx, currentUrl);
			}
		}

		// Reached only when no exception left the try block, so an absorbed cancellation skips
		// this notification.
		if (storeUri != null && storeUri.length() > 0) {
			CacheUtils.notifyUriChanged(this.context
					.getContentResolver(), storeUri);
		}

		return true;
	}

	/**
	 * Both URLs are made absolute against the service host before their hosts are compared without
	 * case; an empty current host gives false.
	 */
	private boolean isRequestedHost(String url) {
		String serviceHost = ServiceConfig.getInstance(context).host;
		String requested = StringUtil.extractHost(StringUtil.buildFullUrl(
				originalUrl, serviceHost));
		String current = StringUtil.extractHost(StringUtil.buildFullUrl(
				url, serviceHost));
		return current != null && current.length() > 0
				&& current.equalsIgnoreCase(requested);
	}

	/**
	 * Returns the first value whose name matches without case, or null when nothing matches or no
	 * response headers are held.
	 */
	private String getHeader(String name) {
		String v = null;
		if (responseHeaders != null && name != null && name.length() > 0) {
			for (Header header : responseHeaders) {
				if (header != null && name.equalsIgnoreCase(header.getName())) {
					return header.getValue();
				}
			}
		}

		return v;
	}

	/**
	 * Returns false when cancelled or when saving fails. A 304 merges the new headers into the
	 * existing entry; any other status rebuilds the entry from the status line and all headers.
	 */
	private boolean updateCache(HttpResponse response) {
		boolean bok = true;

		if (isCancelled()) {
			bok = false;
		} else {
			if (304 == response.getStatusLine()
					.getStatusCode()) {

				// 304的情况主要是更新一些时间戳即可
				cacheEntry.parseHeaders(this.responseHeaders);
			} else {
				// cache entry
				cacheEntry = new HttpCacheEntry(this.cacheKey);
				cacheEntry.setStatusLine(response.getStatusLine());

				if (this.responseHeaders != null) {
					for (Header header : responseHeaders) {
						if (header != null) {
							String k = header.getName();
							String v = header.getValue();
							cacheEntry.addHeader(k, v);
						}
					}
				}
			}

			// e.g. a 206 with 1000 local bytes and 500 new bytes gives 1500; after a 200, readBody
			// has set localFileSize to 0, so this is just the body size.
			int nContentLen = this.localFileSize + this.bytesWritten;
			if (nContentLen <= 0
					&& !this.followRedirect
					&& AppUtils.isRedirectCode(statusCode)
					&& this.filePath != null && this.filePath.length() > 0) {
				logger.warn("Fill local empty redirect url: " + currentUrl);

				// For a stored redirect with no body, a short text of the status code, e.g. " 302"
				// (4 bytes), is written so the cached file is not empty.
				String s = " " + statusCode;
				byte[] bytes = s.getBytes();
				nContentLen = bytes.length;

				FileUtils.writeFile(this.filePath, bytes);
			}

			// The stored Content-Length is only ever raised, never lowered.
			if (cacheEntry.getContentLength() < nContentLen) {
				cacheEntry.removeHeader("Content-Length");
				cacheEntry.addHeader("Content-Length",
						Integer.toString(nContentLen));
			}

			if (!cacheEntry.saveToFile()) {
				bok = false;
			}
		}

		return bok;
	}

	/**
	 * Returns every matching value in header order, and an empty list rather than null.
	 */
	private ArrayList getHeaders(String name) {
		ArrayList values = new ArrayList();
		if (responseHeaders != null && name != null && name.length() > 0) {
			for (Header header : responseHeaders) {
				if (header != null && name.equalsIgnoreCase(header.getName())) {
					values.add(header.getValue());
				}
			}
		}

		return values;
	}

	/**
	 * Runs before each recursive re-request: closes any open output and sets localFileSize to 0
	 * rather than -1, so the next call skips checkCache. The counters and cacheEntry are kept.
	 */
	private void resetState() {
		if (this.outputStream != null) {
			try {
				this.outputStream.flush();
				this.outputStream.close();
			} catch (Exception ex) {
				logger.error("Exception, ex: " + ex.toString());
			}
		}
		this.outputStream = null;
		this.responseHeaders = null;
		this.statusCode = -1;
		this.bytesWritten = 0;
		this.localFileSize = 0;
		this.needDownload = true;
		this.useConditionalHeaders = false;
	}

	public final int getRequestId() {
		return requestId;
	}

	public final void setRequestId(int requestId) {
		this.requestId = requestId;
	}

	public final void setTag(Object o) {
		this.tag = o;
	}

	public final void setCacheGroup(String cacheGroup) {
		this.cacheGroup = cacheGroup;
	}

	public final void setForceRefresh(boolean refresh) {
		this.forceRefresh = refresh;
	}

	/**
	 * Paired with the synchronized isCancelled so a flag set from another thread is seen; it is
	 * checked between attempts and between read chunks.
	 */
	public final synchronized void cancel() {
		logger.fine("cancel " + this.originalUrl);
		this.cancelled = true;
	}

	/**
	 * See the maxRetry field for how this caps the five attempts.
	 */
	public final void setMaxRetry(int maxRetry) {
		this.maxRetry = maxRetry;
	}

	public final void setFollowRedirect(boolean follow) {
		this.followRedirect = follow;
	}

	public final synchronized boolean isCancelled() {
		return this.cancelled;
	}

	/**
	 * Must run before run(): sets currentUrl, cacheKey, filePath and contentUri, and cacheEntry.
	 */
	public final void prepare() {
		String fullUrl = StringUtil.buildFullUrl(originalUrl, ServiceConfig
				.getInstance(this.context).host);
		this.cacheKey = CacheUtils.getHeaderCachePath(this.context, fullUrl);

		if (this.storeUri != null && this.storeUri.length() > 0) {
			this.contentUri = this.storeUri;

			String uriLower = this.storeUri.toLowerCase();
			if (uriLower.startsWith("content://")) {
				// content:// 通过ContentResolver写入, 无本地路径
			} else if (uriLower.startsWith("file://")) {
				Uri uri = Uri.parse(this.storeUri);
				this.filePath = uri.getPath();
			} else {
				filePath = this.storeUri;
			}
		} else {
			String cacheUrl = fullUrl;
			// Each POST gets its own cache file by appending the hex time and a random hex number
			// to the URL.
			if ("POST".equals(this.httpMethod))
			{
				long now = System.currentTimeMillis();
				cacheUrl += Long.toHexString(now) + Integer.toHexString(new Random(now).nextInt());
			}
			
			this.filePath = CacheUtils.getCachePath(this.context, cacheUrl);
			this.contentUri = CacheUtils.getFileUri(cacheUrl).toString();
		}

		// The entry is looked up by the unsuffixed URL; when none exists an empty entry is made,
		// so cacheEntry is non-null after this.
		this.cacheEntry = CacheUtils.loadCachedResource(this.context, fullUrl);
		if (this.cacheEntry == null) {
			this.cacheEntry = new HttpCacheEntry(this.cacheKey);
		}

		this.currentUrl = fullUrl;
	}

	/**
	 * Only with a storeUri: copies the cached file to storeUri when its length equals the entry's
	 * Content-Length. Returns true only if the copy succeeded.
	 */
	public final boolean tryLoadFromCache() {
		if (this.storeUri != null && this.storeUri.length() > 0) {
			String cacheFilePath = CacheUtils.getCachePath(this.context,
					this.currentUrl);
			File file = new File(cacheFilePath);
			if (file.exists()) {
				int nLen = (int) file.length();
				if (nLen > 0) {
					if (nLen == this.cacheEntry.getContentLength()) {
						logger.fine("File already exist in cache. copy to dest uri. url="
								+ this.currentUrl
								+ ", storeUri="
								+ this.storeUri);

						boolean copyOK = FileUtils.copyFile(
								context.getContentResolver(), cacheFilePath,
								storeUri);
						if (copyOK) {
							return true;
						} else {
							this.useConditionalHeaders = false;
							logger
									.error("Failed to copy file. body: "
											+ cacheFilePath + ", url="
											+ this.currentUrl + ", storeUri="
											+ this.storeUri);
						}
					}
				}
			}
		}

		return false;
	}

	/**
	 * Needs prepare first. Example: a 2048-byte file with a cached length of 2048 that has not
	 * expired returns at once; if expired, it keeps needDownload and sets conditional headers.
	 */
	final void checkCache() {
		this.localFileSize = 0;
		this.needDownload = true;
		this.useConditionalHeaders = false;

		if (filePath != null && filePath.length() > 0) {
			File file = new File(filePath);
			if (file.exists()) {
				this.localFileSize = (int) file.length();
			}
		}

		if (this.cacheEntry != null) {
			// 是否过期了, 如果过期了, 则看看是否使用一些头部判断是否要重新取
			this.needDownload = this.cacheEntry.isExpired();

			if (this.forceRefresh) {
				this.needDownload = true;
			}
			if (this.localFileSize > 0
					&& this.localFileSize == this.cacheEntry.getContentLength()) {
				this.fileComplete = true;

				if (!needDownload) {
					logger.fine("File not expire: " + originalUrl);
					return;
				}
				this.useConditionalHeaders = true;
			}

			// A file that is incomplete but not expired is copied from the cache to storeUri if
			// possible; otherwise it is downloaded.
			if (!this.needDownload) {
				if (!tryLoadFromCache()) {
					this.needDownload = true;
				}
			}
		}
	}

	public final boolean isNeedDownload() {
		return this.needDownload;
	}

	public final boolean isFileComplete() {
		return this.fileComplete;
	}

	/**
	 * Skipped when there is no listener or when cancelled; it passes the status code and message,
	 * while the error code is read with getErrorCode.
	 */
	public final void notifyFinished() {
		if (this.listener == null) {
			return;
		}

		if (isCancelled()) {
			return;
		}

		listener.onDownloadFinished(this, this.originalUrl, this.contentUri,
				this.statusCode, this.errorMessage);
	}

	public final int getErrorCode() {
		return this.errorCode;
	}

	public final String getErrorMessage() {
		return this.errorMessage;
	}

	/**
	 * e.g. message "timeout" and code -3 give "timeout(-3)".
	 */
	public final String getErrorSummary() {
		return this.errorMessage + "(" + this.errorCode + ")";
	}

	public final int getStatusCode2() {
		return this.statusCode;
	}

	public final Object getTag() {
		return this.tag;
	}

	/**
	 * Catching Throwable ensures notifyFinished is still reached after any failure, with -100 and
	 * the exception's message recorded.
	 */
	@Override
	public final void run() {
		if (isCancelled()) {
			return;
		}
		try {
			
			this.device.getConnectionManager().openConnection();
			this.executeRequest(currentUrl, requestHeaders);

		} catch (Throwable ex) {
			logger.error("Exception, url=" + originalUrl + ", ex: " + ex.toString());

			setError(-100, ex
					.getMessage());
		}
		logger.fine("End " + originalUrl);
		
		notifyFinished();
	}

}
