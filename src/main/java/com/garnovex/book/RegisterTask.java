/*
 * Registers a new account. doWork sends a GET to the "regmsp" URL with user and passwordenc,
 * adding custom=eng when AppUtils reports English. RegisterResponseHandler handles the reply and
 * may chain an SMS request through smsHandler. Both handlers call parseRegisterXml, which fills
 * statusCode, message, serviceProvider and command from the reply's child elements. toBundle
 * reports needAct, which stays true unless the server answers "100".
 */
package com.garnovex.book;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.io.InputStream;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

public final class RegisterTask
        extends AbstractTask
{
    String username = "";
    String password = "";
    String statusCode = "";
    String message = "";
    String serviceProvider = "";
    String command = "";
    /**
     * Starts as true; only the status "100" branch of RegisterResponseHandler sets it to false.
     */
    boolean needAct = true;

    public RegisterTask(Context context, TaskCallback callback, String _username, String _password)
    {
        super(context, callback);
        this.username = _username;
        this.password = _password;
    }

    protected static boolean isEnabled()
    {
        return true;
    }

    @Override
    public final void doWork()
    {
        ServiceConfig config = ServiceConfig.getInstance(this.context);
        String url = config.getEntry("regmsp", "/mservices/phone/regmsp.action");
        // The "?" is appended directly, so the configured URL is expected to carry no query string
        // of its own.
        url = url + "?user=" + StringUtil.urlEncode(this.username) + "&passwordenc=" + this.password;
        if (AppUtils.isEnglish(this.context)) {
            url = url + "&custom=eng";
        }
        this.response.sendRequest("GET", url, null, null, this.responseHandler, getTag());
    }

    private HttpResponseCallback responseHandler = new RegisterResponseHandler(this);
    /**
     * Package-visible so that RegisterResponseHandler can send the follow-up SMS request with it.
     */
    HttpResponseCallback smsHandler = new RegisterSmsResponseHandler(this);

    protected final void parseRegisterXml(InputStream is, String encoding)
    {
        try
        {
            KXmlParser parser = new KXmlParser();
            parser.setInput(is, null);

            parser.nextTag();
            // Each pass of the loop handles one direct child of the root element, until the root's
            // closing tag.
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
                    else if ("sp".equals(tag))
                    {
                        this.serviceProvider = parser.nextText();
                    }
                    else if ("cmd".equals(tag))
                    {
                        this.command = parser.nextText();
                    }
                    else
                    {
                        // Unknown elements are skipped whole, so their nested children do not
                        // reach the loop.
                        parser.skipSubTree();
                        Log.e("RegisterTask", "[RegisterTask.parseXml] Unsupported value: " + tag);
                    }
                }
            }
        }
        catch (Exception ex)
        {
            // A parse failure leaves the fields as they were, which is why status and message are
            // cleared before the SMS request.
            Log.e("RegisterTask", "[RegisterTask.parseXml]", ex);
        }
    }

    @Override
    public final Bundle toBundle()
    {
        Bundle bundle = super.toBundle();

        bundle.putBoolean("need_act", this.needAct);
        return bundle;
    }
}
