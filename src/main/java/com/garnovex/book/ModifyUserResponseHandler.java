/*
 * Handles the reply to ModifyUserTask's request. It first stops on cancellation or when
 * checkResponse returns true. It then parses the XML into the task and turns a non-"0" status into
 * an error that carries the server's message. On status "0" it saves the password and the logon
 * name to the account config, each only when a non-empty value was sent.
 */
package com.garnovex.book;

import android.content.ContentResolver;
import android.util.Log;

import java.io.ByteArrayInputStream;

final class ModifyUserResponseHandler extends HttpResponseCallback {
    private ModifyUserTask owner;

    ModifyUserResponseHandler(ModifyUserTask owner) {
        this.owner = owner;
    }

    @Override
    protected final void onResponse() {
        if (this.owner.isCancelled()) {
            return;
        }

        // Handling ends here whenever checkResponse returns true.
        if (this.owner.checkResponse(this)) {
            return;
        }

        boolean isParseOK = this.owner.parseModifyUserXml(new ByteArrayInputStream(responseData), null);

        // A parse exception and a missing status both lead to the generic server error in the else
        // branch.
        if ((isParseOK) && (this.owner.statusCode != null) && (this.owner.statusCode.length() > 0)) {
            // Checked again after parsing, so a cancel that arrives by then skips storing
            // anything.
            if (this.owner.isCancelled()) {
                return;
            }
            if (!"0".equals(this.owner.statusCode)) {
                this.owner.setError(-1, this.owner.context.getResources().getString(R.string.item_server_error) + this.owner.message + "(" + this.owner.statusCode + ")");
            }
            else
            {
                ContentResolver resolver = this.owner.context.getContentResolver();
                if ((this.owner.password != null) && (this.owner.password.length() > 0)) {
                    // Stores the password text from the reply's password element, not the value
                    // that was sent; it is empty if the reply had no such element.
                    ConfigStore.setValue(resolver, "account", "userpassword", this.owner.responsePassword);
                }
                if ((this.owner.logonName != null) && (this.owner.logonName.length() > 0)) {
                    ConfigStore.setValue(resolver, "account", "logonname", this.owner.logonName);
                }
            }
        }
        else
        {
            Log.e("ModifyUserTask", "[ModifyUserTask.doExecute] error. status: " + this.owner.statusCode + ", msg: " + this.owner.message);
            this.owner.setError(-1, this.owner.context.getResources().getString(R.string.http_serv_err));
        }
    }
}
