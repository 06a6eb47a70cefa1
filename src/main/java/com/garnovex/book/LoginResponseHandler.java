/*
 * Handles the HTTP response to the logon request that LoginTask sends. A cancelled task gets its
 * earlier passport back, and transport errors or non-200 statuses become task errors. A 401 is
 * answered once: credentials for the parsed Basic or Digest challenge are added, and the same
 * request is resent with this handler, so the second reply also arrives here. On a 200 the logon
 * XML fills the task's fields, which are then written to the "account" config store before
 * observers are notified.
 */
package com.garnovex.book;

import android.content.ContentResolver;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.util.HashMap;

import org.apache.http.NameValuePair;

final class LoginResponseHandler extends HttpResponseCallback {
    /**
     * The task this handler reads from and fills; shared state such as passwordRetried and the
     * parsed profile fields lives on it.
     */
    private LoginTask owner;

    LoginResponseHandler(LoginTask owner) {
        this.owner = owner;
    }

    @Override
    protected final void onResponse() {
        if (this.owner.isCancelled()) {
            // doWork cleared the passport before sending, so a cancelled login puts the earlier
            // token back.
            this.owner.getResponse().setPassport(this.owner.authToken);
            return;
        }
        if (this.errorCode != 0) {
            this.owner.setError(this.errorCode, this.errorMessage);
            Log.e("LoginTask", "Error: " + this.errorCode + ", " + this.errorCode + ": " + this.errorMessage);
            return;
        }
        // Answer the server's authentication challenge once; a second 401 means the password is wrong.
        if (401 == this.statusCode) {
            if (this.owner.passwordRetried) {
                this.owner.setError(-1, this.owner.context.getResources().getString(R.string.bad_password));
                Log.e("LoginTask", "Wrong password");
                return;
            }
            // Set before the resend, so a 401 reply to the retried request, which comes back to
            // this same handler, takes the wrong-password branch above.
            this.owner.passwordRetried = true;
            String authenticate_header = getHeader("www-authenticate");
            AuthChallenge authChallenge = AuthChallenge.parse(authenticate_header);
            // The header is missing, or it holds no unquoted Basic or Digest keyword.
            if (authChallenge == null) {
                this.owner.setError(-1, this.owner.context.getResources().getString(R.string.http_serv_err));
                Log.e("LoginTask", "Error, no www-authenticate header");
                return;
            }
            NameValuePair auth = null;
            int authScheme = authChallenge.getScheme();
            if (authScheme == 1) {
                // Scheme 1 is Basic. The stored password is passed through
                // ScrambledBase64Codec.decode before the credentials are built.
                auth = BoughtCallback.getBasicAuth(false, this.owner.logonName, ScrambledBase64Codec.decode(this.owner.password));
            } else if (authScheme == 2) {
                String realm = authChallenge.getRealm();
                String nonce = authChallenge.getNonce();
                String opaque = authChallenge.getOpaque();
                // restoreRequest is called before method and url are read for the digest.
                restoreRequest();
                // The digest is computed over method, url, logon name, decoded password, realm,
                // nonce and opaque from the challenge.
                auth = BoughtCallback.getHttpDigest(false, method, url, this.owner.logonName, ScrambledBase64Codec.decode(this.owner.password), realm, nonce, null, null, opaque);
            }
            // A scheme of 0 leaves auth null, so the flow falls through to the status check below
            // and ends as an invalid-status error.
            if ((auth != null) && (this.request != null)) {
                restoreRequest();
                if (headers == null) {
                    headers = new HashMap();
                }
                // put replaces any earlier header of the same name, so only the new credentials
                // are sent.
                headers.put(auth.getName(), auth.getValue());
                try {
                    this.owner.getResponse().sendRequest(method, url, headers, this.body, this, this.owner.getTag());
                } catch (Exception ex) {
                    Log.e("LoginTask", "Exception", ex);
                    this.owner.setError(-100, this.owner.context.getResources().getString(R.string.item_internal_error) + ex.getClass().getName() + ": " + ex.getMessage());
                }
                // Nothing more is done now; the reply to the resent request drives the next call
                // of this method.
                return;
            }
        }
        // Also catches a 401 for which no credentials could be built.
        if (200 != this.statusCode) {
            this.owner.setError(-1, this.owner.context.getResources().getString(R.string.http_serv_err));
            Log.e("LoginTask", "Invalid status code return from server: " + this.statusCode);
            return;
        }
        // parseLogonXml logs its own parse errors, so a malformed body still reaches the saves
        // below, with whatever fields were read.
        this.owner.parseLogonXml(new ByteArrayInputStream(responseData), null);
        ConfigStore.setValue(this.owner.context.getContentResolver(), "account", "logonname", this.owner.logonName);
        // The password is stored as the task holds it, not in the decoded form used for the
        // credentials.
        ConfigStore.setValue(this.owner.context.getContentResolver(), "account", "userpassword", this.owner.password);
        String current_passport = this.owner.passport;
        ContentResolver resolver = this.owner.context.getContentResolver();
        ConfigStore.setValue(resolver, "account", "passport", current_passport);
        // Read before user_id is overwritten, so a change of user can be detected below.
        String old_user_id = ConfigStore.getValue(resolver, "account", "user_id");
        ConfigStore.setValue(resolver, "account", "username", this.owner.username);
        ConfigStore.setValue(resolver, "account", "nickname", this.owner.nickname);
        ConfigStore.setValue(resolver, "account", "email", this.owner.email);
        ConfigStore.setValue(resolver, "account", "phone", this.owner.phone);
        ConfigStore.setValue(resolver, "account", "user_id", this.owner.userId);
        ConfigStore.setValue(resolver, "account", "globaluserid", this.owner.globalUserId);
        ConfigStore.setValue(resolver, "account", "thirduserid", this.owner.thirdUserId);
        ConfigStore.setValue(resolver, "account", "is_temp", this.owner.isTemp ? "1" : "0");

        ConfigStore.setValue(this.owner.context.getContentResolver(), "account", "state", "3");
        // A missing or empty old id, or one that differs, triggers the user-id notification. For
        // example, old "42" and new "42" notify only the passport URI.
        if ((old_user_id == null) || (old_user_id.length() <= 0) || (!old_user_id.equals(this.owner.userId)))
        {
            resolver.notifyChange(ConfigStore.USER_ID_URI, null);
        }
        resolver.notifyChange(ConfigStore.PASSPORT_URI, null);
    }
}
