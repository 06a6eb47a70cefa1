/*
 * Activates a newly registered account with its verification code. doWork builds the "regact" URL
 * from the user, the vcode, and the JVM's os.name and os.version properties, all URL-encoded, and
 * sends a GET. RegActivateResponseHandler keeps the raw body and calls parseActivateXml, which
 * fills statusCode and message. toBundle returns the body and the action name to the caller.
 */
package com.garnovex.book;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.io.InputStream;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

public final class RegActivateTask
        extends AbstractTask
{
    String logonName = "";
    String password = "";
    private String verificationCode = "";
    String statusCode = "";
    String message = "";
    String resultData;
    /**
     * This value is not sent with the request; it is only echoed back by toBundle under
     * "__action".
     */
    private String actionName;

    public RegActivateTask(Context context, TaskCallback callback, String _logonName, String _password, String _verificationCode, String actionName)
    {
        super(context, callback);
        this.logonName = _logonName;
        this.password = _password;
        this.verificationCode = _verificationCode;
        this.actionName = actionName;
    }

    @Override
    public final void doWork()
    {
        String url = ServiceConfig.getInstance(this.context).getEntry("regact", "/mservices/phone/regact.action");
        // The "?" is appended directly, so the configured URL is expected to carry no query string
        // of its own.
        url = url + "?user=" + StringUtil.urlEncode(this.logonName) + "&vcode=" + StringUtil.urlEncode(this.verificationCode);
        // os.name and os.version are standard JVM system properties.
        url = url + "&psType=" + StringUtil.urlEncode(System.getProperty("os.name"));
        url = url + "&osVersion=" + StringUtil.urlEncode(System.getProperty("os.version"));
        this.response.sendRequest("GET", url, null, null, this.responseHandler, getTag());
    }

    private HttpResponseCallback responseHandler = new RegActivateResponseHandler(this);

    protected final void parseActivateXml(InputStream is, String encoding)
    {
        try
        {
            KXmlParser parser = new KXmlParser();
            parser.setInput(is, null);

            // Moves onto the root element; each pass of the loop then handles one direct child.
            parser.nextTag();
            while (XmlPullParser.START_TAG == parser.nextTag())
            {
                String tag = parser.getName();
                if ((tag != null) && (tag.length() > 0)) {
                    if ("status".equals(tag))
                    {
                        this.statusCode = parser.nextText();
                    }
                    else if ("msg".equals(tag))
                    {
                        this.message = parser.nextText();
                    }
                    else
                    {
                        // Unknown elements are skipped whole, so their nested children do not
                        // reach the loop.
                        parser.skipSubTree();
                        Log.e("RegActivateTask", "[RegisterActTask.parseXml] Unsupported value: " + tag);
                    }
                }
            }
        }
        catch (Exception ex)
        {
            // On a parse failure statusCode keeps its earlier value, which is empty on the first
            // reply, so the handler reports an error.
            Log.e("RegActivateTask", "[RegisterActTask.parseXml]", ex);
        }
    }

    @Override
    public final Bundle toBundle()
    {
        Bundle bundle = super.toBundle();
        bundle.putString("__action", this.actionName);
        // resultData stays null until a 200 reply arrives, so an earlier failure puts null under
        // "result_data".
        bundle.putString("result_data", this.resultData);
        return bundle;
    }
}
