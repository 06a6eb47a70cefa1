/*
 * Process-wide singleton that builds a Weibo OAuth2 authorize URL asking for a token response and
 * shows it in a WeiboAuthDialog. Results come back to the TaskCallback2 that authorize stores. It
 * holds the current access token and redirect URI; request sends calls through WeiboUtils with
 * that token. The app key is static and is read when the URL is built, so setAppInfo must run
 * before authorize.
 */
package com.garnovex.book;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.webkit.CookieSyncManager;

public final class WeiboAuth {
    /*package*/ TaskCallback2 listener;
    private static String appKey = "";
    private static String appSecret = "";
    private static WeiboAuth instance = null;
    private static String AUTHORIZE_URL = "https://api.weibo.com/oauth2/authorize";
    AccessToken token = null;
    private String redirectUri = "wbconnect://success";
    private SsoHandler ssoHandler = null;
    
	private WeiboAuth(){
		// Configures WeiboUtils once, when the single instance is created: gzip responses and a
		// null token.
		WeiboUtils.setRequestHeader("Accept-Encoding", "gzip");
		WeiboUtils.setToken((AccessToken)null);
	}
	
	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized WeiboAuth getInstance(){
	  if(instance == null){
          instance = new WeiboAuth();
	  }
	  return instance;
	}
	
	/**
	 * 设置微博开放平台应用信息
	 * 
	 * @param key 应用AppKey
	 * @param secret 应用AppKey所对应的AppSecret
	 */
    public static void setAppInfo(String key, String secret) {
        appKey = key;
        appSecret = secret;
    }
    
    /**
     * 获取应用的AppKey
     * 
     * @return 微博开放平台应用AppKey
     */
    public static String getAppKey() {
        return appKey;
    }
    
    /**
     * 获取应用的AppSecret
     * 
     * @return 微博开放平台应用AppSecret
     */
    public static String getAppSecret() {
        return appSecret;
    }
    
	  
	public final String request(Context context, String url, OrderedBundle params,
			String method) {
		return WeiboUtils.request(context, url, method , params, token);
	}

	public final void authorize(Activity activity, TaskCallback2 listener)
	{
		// An empty scope array means no scope parameter is sent.
		String[] permissions = {};
		weiboAuth(activity, permissions, listener);
	}

	/**
	 * 微博授权认证的函数。
	 */
	private void weiboAuth(Activity activity, String[] scope, TaskCallback2 listener) {
		// The listener is stored before the permission check, so it stays set even when no dialog
		// opens.
		this.listener = listener;
		WeiboUtils.setLogSink(new LogSink());

		String url = AUTHORIZE_URL;
		String appKey = WeiboAuth.getAppKey();

        OrderedBundle params = new OrderedBundle();
        if (scope.length > 0) {
            params.put("scope", TextUtils.join(",", scope));
        }

		// 为了支持cookie同步
		CookieSyncManager.createInstance(activity);

		AuthListenerImpl ob = new AuthListenerImpl(this);
		
		params.put("client_id", appKey);
		params.put("response_type", "token");
		params.put("redirect_uri", redirectUri);
		params.put("display", "mobile");

		// A token that is still valid is sent with the request so the server can reuse it.
		if (isSessionValid()) {
            params.put("access_token", token.accessToken);
		}

		url = url + "?" + WeiboUtils.encodeUrl(params);

		// Without the INTERNET permission only an alert is shown; no dialog is created and the
		// listener is not called here.
		if (activity.checkCallingOrSelfPermission(Manifest.permission.INTERNET) != 
			PackageManager.PERMISSION_GRANTED) {
			WeiboUtils.showAlert(activity, "Error", "Application requires permission to access the Internet");
        }else{
    	    new WeiboAuthDialog(this, activity, url,ob).show();
        }
	}

	/**
	 * 设置Token
	 * 
	 * @param token 访问令牌实例
	 */
	public final void setToken(final AccessTokenImpl token) {
		this.token = token;
	}

	public final void setRedirectUri(String redirectUri) {
		this.redirectUri = redirectUri;
	}
    
    public final AccessToken getToken() {
        return token;
    }

    public final String getRedirectUri() {
		return redirectUri;
	}
	/**
     * 检查AccessToken是否有效（true：有效，false：失效）
     * 
     * @return 共享访问凭证是否有效
     */
    public final boolean isSessionValid() {
        // Valid means a non-empty token string that has not expired, with an expiry of 0 meaning
        // no expiry. For example, expiresTime 5000 is valid only while the clock reads under 5000
        // ms.
        return (token == null) ? false : !TextUtils.isEmpty(token.accessToken)
            && (token.expiresTime == 0 || (System.currentTimeMillis() < token.expiresTime));
    }
}
