/*
 * Asks the server to register an account automatically and keeps the account it returns. doWork
 * builds a GET URL from the configured registration entry plus device, locale, channel and
 * platform parameters, then sends it through the shared response manager with a
 * ProfileResponseHandler. parseResponse reads a flat XML reply into the package-visible account
 * fields. saveAccount writes those fields into the "account" group of ConfigStore and notifies
 * observers of the config URI. The fields hold server values only after parseResponse has run, and
 * saveAccount stores whatever they hold when it is called.
 */
package com.garnovex.book;

import android.content.ContentResolver;
import android.content.Context;
import android.util.Log;

import java.io.InputStream;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

public final class AutoRegisterTask extends AbstractTask {
    /**
     * Created once in the constructor with a reference back to this task, and reused for the
     * request that doWork sends.
     */
    private HttpResponseCallback responseHandler;
    /**
     * Starts empty, so by default doWork adds nothing extra to the URL.
     */
    private String extraParam = "";

    String status = "";
    String message = "";
    String username = "";
    String password = "";
    String email = "";
    String phone = "";
    String userId = "";
    String globalUserId = "";
    String thirdUserId = "";
    /**
     * Defaults to true. A "temporal" tag in the reply makes it true only for the text "true" in
     * any letter case, and saveAccount stores it as "1" or "0".
     */
    boolean temporary = true;

    public AutoRegisterTask(Context context, TaskCallback listener) {
        super(context, listener);
        responseHandler = new ProfileResponseHandler(this);
    }

    // Stores the registered account and notifies observers
    void saveAccount() {
        ContentResolver resolver = context.getContentResolver();
        String logonName = phone;
        if (null == logonName || logonName.length() <= 0) {
            logonName = email;
        }
        ConfigStore.setValue(resolver, "account", "logonname", (null == logonName || logonName.length() <= 0) ? username : logonName);
        ConfigStore.setValue(resolver, "account", "userpassword", password);
        ConfigStore.setValue(resolver, "account", "username", username);
        ConfigStore.setValue(resolver, "account", "email", email);
        ConfigStore.setValue(resolver, "account", "phone", phone);
        ConfigStore.setValue(resolver, "account", "user_id", userId);
        ConfigStore.setValue(resolver, "account", "thirduserid", thirdUserId);
        ConfigStore.setValue(resolver, "account", "globaluserid", globalUserId);
        ConfigStore.setValue(resolver, "account", "is_temp", temporary ? "1" : "0");
        ConfigStore.setValue(resolver, "account", "state", "2");
        ConfigStore.setValue(resolver, "account", "passport", "");
        // Cookies left from the registration exchange are dropped once the account is stored.
        response.resetCookies();
        // A null observer argument means every registered observer of the config URI is told the
        // account values changed.
        resolver.notifyChange(ConfigStore.CONFIG_URI, null);
    }

    @Override
    public final void doWork() {
        // Looks up the "reginnsp" service entry, passing the given path as the second argument of
        // getEntry.
        String host = ServiceConfig.getInstance(context).getEntry("reginnsp", "/mservices/phone/reginnsp.action");
        if (null != extraParam && extraParam.length() > 0) {
            host = StringUtil.setUrlParam(host, "", extraParam);
        }

        // Add IMSI
        String imsi = AppUtils.getSubscriberIdOrDeviceId(context);
        Log.i("AutoRegisterTask", "IMSI " + imsi);
        if (null != imsi && imsi.length() > 0)
            host = StringUtil.setUrlParam(host, "imsi", imsi);

        // Add custom field
        if (AppUtils.isEnglish(context))
            host = StringUtil.setUrlParam(host, "custom", "");

        // Declare encryption support
        host = StringUtil.setUrlParam(host, "supportenc", "true");

        // Add channel
        String market = ServiceConfig.getInstance(context).market;
        if (null != market && market.length() > 0) {
            host = StringUtil.setUrlParam(host, "channel", market);
        }

        // Add ua parameter
        String psVendor = null;
        String psType = null;
        // Without oms the pair is google/gphone; with oms and sdkVersion 2 it is ophone/ophone;
        // any other sdkVersion gives ophone/ophone1.5. Both parameters are therefore always set.
        if (!ServiceConfig.getInstance(context).oms) {
            psVendor = "google";
            psType = "gphone";
        } else {
            if (ServiceConfig.getInstance(context).sdkVersion == 2) {
                psVendor = "ophone";
                psType = "ophone";
            } else {
                psVendor = "ophone";
                psType = "ophone1.5";
            }
        }
        host = StringUtil.setUrlParam(host, "psVendor", psVendor);
        host = StringUtil.setUrlParam(host, "psType", psType);

        // Reset cookies before send request.
        response.resetCookies();
        response.sendRequest("GET", host, null, null, responseHandler, getTag());
    }

    /**
     * Skips the root start tag, then reads each child element's text with nextText. The loop stops
     * when nextTag returns anything other than a start tag, normally the root's end tag. Names are
     * lowercased first, so "UserID" matches "userid".
     */
    protected final void parseResponse(InputStream is, String type) {
        try {
            KXmlParser parser = new KXmlParser();
            parser.setInput(is, null);
            parser.nextTag();
            while (XmlPullParser.START_TAG == parser.nextTag()) {
                String tag = parser.getName();
                if (null != tag && tag.length() > 0) {
                    tag = tag.toLowerCase();
                    String sv = parser.nextText();

                    if ("status".equals(tag)) {
                        this.status = sv;
                    } else if ("msg".equals(tag)) {
                        this.message = sv;
                    } else if ("username".equals(tag)) {
                        this.username = sv;
                    } else if ("temporal".equals(tag)) {
                        this.temporary = "true".equalsIgnoreCase(sv);
                    } else if ("phone".equals(tag)) {

                        this.phone = sv;
                    } else if ("userid".equals(tag)) {
                        this.userId = sv;
                    } else if ("globaluserid".equals(tag)) {
                        this.globalUserId = sv;
                    } else if ("thirduserid".equals(tag)) {
                        this.thirdUserId = sv;
                    } else if ("password".equals(tag)) {
                        this.password = sv;
                    } else if ("".equals(tag)) {
                        // ignored
                    } else if ("timeout".equals(tag)) {
                        try {
                            Integer.parseInt(sv);
                        } catch (Throwable ignored) {
                        }
                    } else if ("".equals(tag)) {
                        this.extraParam = sv;
                    } else {
                        Log.e("AutoRegisterTask", "[AutoRegisterTask.parseXml] Unsupported value: " + tag + "=" + sv);
                    }
                }
            }
        } catch (Exception e) {
            // Parse failures are only logged: fields set before the failure keep their new values,
            // and no error code is set here.
            Log.e("AutoRegisterTask", "[RegisterTask.parseXml]", e);
        }
    }

}
