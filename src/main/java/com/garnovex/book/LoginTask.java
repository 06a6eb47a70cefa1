/*
 * Logs a user in. doWork saves the passport the response object currently holds, clears it, and
 * sends an unauthenticated GET to the configured logon URL. LoginResponseHandler handles the
 * reply, may resend with credentials, and on success calls parseLogonXml. That method fills the
 * package-visible fields, which the handler then writes to the config store. onFinished restores
 * the saved passport when the task ends with an error.
 */
package com.garnovex.book;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

public final class LoginTask
        extends AbstractTask
{
    private String logonUrl = "";
    String logonName = "";
    String password = "";
    String passport = "";
    String username = "";
    String nickname = "";
    String email = "";
    String phone = "";
    String userId = "";
    String globalUserId = "";
    String thirdUserId = "";
    boolean isTemp = false;
    /**
     * Becomes true after one authenticated resend; a second 401 is then reported as a wrong
     * password.
     */
    boolean passwordRetried = false;
    /**
     * The passport held before this attempt; it is put back on cancellation or on any error.
     */
    String authToken = "";

    public LoginTask(Context context, TaskCallback callback, String logonName, String password, boolean isTemp)
    {
        super(context, callback);
        this.logonName = logonName;
        this.password = password;
        this.isTemp = isTemp;
    }

    @Override
    public final void doWork()
    {
        // Read from the "logon" config entry, with the given path as the default.
        logonUrl = ServiceConfig.getInstance(this.context).getEntry("logon", "/mservices/phone/secure/logon.action");
        // Keep the current token so it can be put back if the logon fails.
        authToken = this.response.passport;
        this.response.setPassport("");
        // Sent with no headers or body; the server's 401 challenge decides which credentials are
        // added on the resend.
        this.response.sendRequest("GET", this.logonUrl, null, null, this.responseHandler, getTag());
    }

    /**
     * One handler instance per task, used for both the first request and the authenticated resend.
     */
    private HttpResponseCallback responseHandler = new LoginResponseHandler(this);

    protected final void parseLogonXml(InputStream is, String encoding)
    {
        try
        {
            KXmlParser parser = new KXmlParser();
            // The encoding argument is not used; passing null lets the parser detect the encoding
            // itself.
            parser.setInput(is, null);
            // Moves onto the root element. The loop then reads each direct child and ends at the
            // root's closing tag.
            parser.nextTag();
            while (XmlPullParser.START_TAG == parser.nextTag())
            {
                String tag = parser.getName();
                if ((tag != null) && (tag.length() > 0))
                {
                    if ("status".equals(tag))
                    {
                        // The status text is consumed to move past the element, but its value is
                        // not kept.
                        parser.nextText();
                    }
                    else if ("passport".equals(tag))
                    {
                        this.passport = parser.nextText();
                    }
                    else if ("username".equals(tag))
                    {
                        this.username = parser.nextText();
                    }
                    else if ("nickname".equals(tag))
                    {
                        this.nickname = parser.nextText();
                    }
                    else if ("email".equals(tag))
                    {
                        this.email = parser.nextText();
                    }
                    else if ("phone".equals(tag))
                    {
                        this.phone = parser.nextText();
                    }
                    else if ("userid".equals(tag))
                    {
                        this.userId = parser.nextText();
                    }
                    else if ("globaluserid".equals(tag))
                    {
                        this.globalUserId = parser.nextText();
                    }
                    else if ("thirduserid".equals(tag))
                    {
                        this.thirdUserId = parser.nextText();
                    }
                    else
                    {
                        // Unknown elements are skipped whole, so their nested children do not
                        // reach the loop.
                        parser.skipSubTree();
                        Log.e("LoginTask", "[RegisterActTask.parseXml] Unsupported value: " + tag);
                    }
                }
            }
        }
        catch (Exception ex)
        {
            // Any parse failure stops reading; fields read so far keep their new values and the
            // rest keep their previous ones.
            Log.e("LoginTask", "[LoginTask.parseXml]", ex);
        }
    }

    @Override
    public final void onFinished()
    {
        // This covers wrong passwords, bad statuses and parse or send failures alike: the earlier
        // passport is restored before the base class finishes.
        if (getErrorCode() != 0) {
            this.response.setPassport(this.authToken);
        }
        super.onFinished();
    }
}
