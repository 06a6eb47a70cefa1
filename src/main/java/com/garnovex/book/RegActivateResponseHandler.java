/*
 * Handles the reply to RegActivateTask's activation request. Transport errors and non-200 statuses
 * become task errors. Otherwise the raw body is kept as resultData and the XML is parsed. Status
 * "0" stores the logon name and password, blanks the profile fields and passport, sets state "2",
 * resets cookies and notifies passport observers.
 */
package com.garnovex.book;

import android.content.ContentResolver;
import android.util.Log;

import java.io.ByteArrayInputStream;

final class RegActivateResponseHandler extends HttpResponseCallback {
    private RegActivateTask owner;

    RegActivateResponseHandler(RegActivateTask owner) {
        this.owner = owner;
    }

    @Override
    protected final void onResponse() {
        if (this.errorCode != 0) {
            this.owner.setError(this.errorCode, this.errorMessage);
            Log.e("RegActivateTask", "Error: " + this.errorCode + ", " + this.errorCode + ": " + this.errorMessage);
            return;
        }
        if (200 != this.statusCode) {
            this.owner.setError(-1, this.owner.context.getResources().getString(R.string.http_serv_err));
            Log.e("RegActivateTask", "Invalid status code return from server: " + this.statusCode);
            return;
        }
        // The body is decoded with the platform default charset and kept for toBundle before any
        // parsing.
        this.owner.resultData = new String(this.responseData);
        this.owner.parseActivateXml(new ByteArrayInputStream(responseData), null);
        // A missing or empty status, or any value but "0", is a failure. The error text is
        // "status:msg", for example "5:bad code".
        if ((this.owner.statusCode == null) || (this.owner.statusCode.length() <= 0) || (!"0".equals(this.owner.statusCode)))
        {
            this.owner.setError(-1, this.owner.statusCode + ":" + this.owner.message);
            Log.e("RegActivateTask", "[RegisterTask] req sms error. status: " + this.owner.statusCode + ", msg: " + this.owner.message);
        }
        else
        {
            ContentResolver resolver = this.owner.context.getContentResolver();
            ConfigStore.setValue(resolver, "account", "logonname", this.owner.logonName);
            ConfigStore.setValue(resolver, "account", "userpassword", this.owner.password);
            // Profile fields left from any earlier account are blanked, since the activated
            // account has none stored yet.
            ConfigStore.setValue(resolver, "account", "username", "");
            ConfigStore.setValue(resolver, "account", "email", "");
            ConfigStore.setValue(resolver, "account", "phone", "");
            ConfigStore.setValue(resolver, "account", "user_id", "");
            ConfigStore.setValue(resolver, "account", "thirduserid", "");
            ConfigStore.setValue(resolver, "account", "globaluserid", "");
            ConfigStore.setValue(resolver, "account", "is_temp", "0");
            ConfigStore.setValue(resolver, "account", "state", "2");
            ConfigStore.setValue(resolver, "account", "passport", "");
            // Cookies are reset and observers notified only after every account value has been
            // written.
            this.owner.getResponse().resetCookies();
            resolver.notifyChange(ConfigStore.PASSPORT_URI, null);
        }
    }
}
