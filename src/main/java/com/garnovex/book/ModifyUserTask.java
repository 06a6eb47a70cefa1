/*
 * Changes the account's logon name, password, or both on the server. doWork adds the "user" and
 * "passwordenc" query parameters only for non-empty values and sends a GET.
 * ModifyUserResponseHandler then calls parseModifyUserXml, which fills statusCode, message and
 * responsePassword for the handler to act on.
 */
package com.garnovex.book;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

public final class ModifyUserTask
        extends AbstractTask
{
    String logonName = "";
    String password = "";
    /**
     * Text of the reply's status element, where "0" means success to the handler; it stays empty
     * until a reply is parsed.
     */
    public String statusCode = "";
    public String message = "";
    /**
     * Text of the reply's password element; the handler stores it as the user's password.
     */
    public String responsePassword = "";

    public ModifyUserTask(Context context, TaskCallback callback, String _logonName, String _password)
    {
        super(context, callback);
        this.logonName = _logonName;
        this.password = _password;
    }

    @Override
    public final void doWork()
    {
        // Read from the "moduser" config entry, with the given path as the default.
        String url = ServiceConfig.getInstance(this.context).getEntry("moduser", "/mservices/phone/s/moduser.action");
        if ((this.logonName != null) && (this.logonName.length() > 0)) {
            // Only non-empty values are added, so an empty or null argument sends no parameter for
            // it.
            url = StringUtil.setUrlParam(url, "user", this.logonName);
        }
        if ((this.password != null) && (this.password.length() > 0)) {
            url = StringUtil.setUrlParam(url, "passwordenc", this.password);
        }
        this.response.sendRequest("GET", url, null, null, this.responseHandler, getTag());
    }

    private HttpResponseCallback responseHandler = new ModifyUserResponseHandler(this);

    protected final boolean parseModifyUserXml(InputStream is, String encoding)
    {
        try
        {
            KXmlParser parser = new KXmlParser();
            parser.setInput(is, null);

            parser.nextTag();
            while (XmlPullParser.START_TAG == parser.nextTag())
            {
                String tag = parser.getName();
                // Text is read for every child before the name is checked, so each child must hold
                // text only; a nested element makes nextText throw, and the catch below returns
                // false.
                String value = parser.nextText();
                if ((tag != null) && (tag.length() > 0))
                {
                    // Names are lowercased first, so Status and STATUS match as well.
                    tag = tag.toLowerCase();
                    if ("status".equals(tag)) {
                        this.statusCode = value;
                    } else if ("msg".equals(tag)) {
                        this.message = value;
                    }  else if ("support".equals(tag)) {
                        boolean support = "true".equals(value.toLowerCase());

                    } else if ("username".equals(tag)) {
                    } else if ("password".equals(tag)) {
                        this.responsePassword = value;
                    } else {
                        // Unknown names are only logged; their text has already been consumed
                        // above.
                        Log.e("ModifyUserTask", "[ModifyUser.parseXml] Unsupported value: " + tag);
                    }
                }
            }
        }
        catch (Exception ex)
        {
            Log.e("ModifyUserTask", "[ModifyUser.parseXml]", ex);
            // Returns false only on an exception. An empty or status-less body still returns true,
            // and the handler then rejects it through its statusCode check.
            return false;
        }
        return true;
    }
}
