/*
 * Handler that shows a long toast for each message code from the recovery screen: codes 4 and 1
 * show failure messages, 3 shows success and finishes the activity, and 0 shows whether a code was
 * sent.
 */
package com.garnovex.book;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.garnovex.book.pay.RetakePasswordActivity;

public final class RetakePasswordHandler extends Handler {
    private RetakePasswordActivity activity;
    
    public RetakePasswordHandler(RetakePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 4:
			Toast.makeText(RetakePasswordActivity.getContext(activity), R.string.get_new_identification_fail, Toast.LENGTH_LONG).show();
			break;
		case 3:
			Toast.makeText(RetakePasswordActivity.getContext(activity), R.string.identification_set_success, Toast.LENGTH_LONG).show();
			activity.finish();
			break;
		case 1:
			Toast.makeText(RetakePasswordActivity.getContext(activity), R.string.identification_send_fail, Toast.LENGTH_LONG).show();
			break;
		case 0:
			// For code 0 the account must contain both '@' and '.'; for example 'name@host' lacks
			// '.', so the retry message is shown instead of the success one.
			if (!RetakePasswordActivity.getAccount(activity).contains("@") || !RetakePasswordActivity.getAccount(activity).contains(".")) {
				Toast.makeText(RetakePasswordActivity.getContext(activity), R.string.identification_send_fail_retry, Toast.LENGTH_LONG).show();
				return;
			} else {
			    Toast.makeText(RetakePasswordActivity.getContext(activity), R.string.identification_send_success, Toast.LENGTH_LONG).show();
			}
			break;
		}
	}
}
