/*
 * Screen for writing and posting a Renren status. onCreate reads the draft StatusPubData from the
 * intent, or uses an empty one. When the base class supplied a session, it runs
 * AuthorizationHelper.authorize with StatusPubAuthListener. bindViews wires the photo, name,
 * counter and buttons. sendStatus shows dialog 1, shortens drafts over 240 characters and submits
 * them through TaskRunner with PublishCallback. Toasts are posted through a main-looper handler.
 */
package com.garnovex.book.renrenweibo.source;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garnovex.book.ContentTextWatcher;
import com.garnovex.book.PublishCallback;
import com.garnovex.book.PublishClickListener;
import com.garnovex.book.R;
import com.garnovex.book.RenrenPermissions;
import com.garnovex.book.StatusPubCancelListener;
import com.garnovex.book.StatusPubAuthListener;
import com.garnovex.book.StatusPubData;
import com.garnovex.book.TaskRunner;
import com.garnovex.book.ToastRunnable2;

public class StatusPubActivity extends AbstractRenrenRequestActivity {

    private EditText contentEdit;
    
    private Button postButton;
    
    private Button cancelButton;
    
    private TextView countText;

    /**
     * Never null once onCreate has run. sendStatus may replace it with a truncated copy.
     */
    private StatusPubData requestParam;

    private Handler handler;

    private ProgressDialog progressDialog;

    /**
     * Needs a non-null session, since getUserId is called on it, and must run after setContentView
     * so the ids resolve.
     */
    public static void bindViews(StatusPubActivity self) {
        // profile photo image view
        ProfilePhotoView photoView = (ProfilePhotoView) self
                .findViewById(R.id.photo_square);
        photoView.setUid(self.session.getUserId());

        // profile name text view
        ProfileNameView nameView = (ProfileNameView) self
                .findViewById(R.id.name_text);
        nameView.setUid(self.session.getUserId(), self.session);

        // word count text view
        self.countText = (TextView) self.findViewById(R.id.content_count);

        // content edit
        self.contentEdit = (EditText) self.findViewById(R.id.content_edit);
        
        self.contentEdit.addTextChangedListener(new ContentTextWatcher(self));

        // The counter shows the draft length over 240, so a draft "hello" shows "5/240".
        if (self.requestParam != null) {
            self.contentEdit.setText(self.requestParam.getStatus());
            self.countText.setText(self.requestParam.getStatus().length() + "/240");
        }

        // post button
        self.postButton = (Button) self.findViewById(R.id.post_button);
        self.postButton.setOnClickListener(new PublishClickListener(self));

        // cancel button
        self.cancelButton = (Button) self.findViewById(R.id.post_cancel_button);
        self.cancelButton.setOnClickListener(new StatusPubCancelListener(self));
    }
    
    public static void displayMessage(StatusPubActivity sa, String message) {
    	sa.showMessage(message);
    }

    /**
     * Posting to the main-looper handler lets this be called from any thread.
     */
    private void showMessage(String message) {
        handler.post(new ToastRunnable2(this, message));
    }
    
    public static EditText getContentEdit(StatusPubActivity sa) {
    	return sa.contentEdit;
    }
    
    public static StatusPubData getRequestParam(StatusPubActivity sa) {
    	return sa.requestParam;
    }
    
    public static TextView getCountText(StatusPubActivity sa) {
    	return sa.countText;
    }

    public static void sendStatus(StatusPubActivity self) {
        self.showDialog(1);
        TaskRunner taskRunner = new TaskRunner(self.session);

        // Drafts of up to 240 characters are sent unchanged. A 250-character draft is replaced by
        // the result of truncate() before sending.
        if(self.requestParam.getStatus() != null && self.requestParam.getStatus().length() > 240){
        	self.requestParam = self.requestParam.truncate();
        }
        
        taskRunner.fetchWithCallback(self.requestParam, new PublishCallback(
                self), true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.status_publish_view);
        // Uses the main looper explicitly, so messages reach the UI thread whoever posts them.
        handler = new Handler(getMainLooper());

        Intent intent = getIntent();
        // Looks the draft up in the same order as the base class looks up the session: intent
        // extra, then extras bundle, then an empty draft.
        if (intent.hasExtra("status_set_request_param")) {
            requestParam = intent.getParcelableExtra("status_set_request_param");
        } else {
            Bundle bundle = intent.getExtras();
            if (bundle != null && bundle.containsKey("status_set_request_param")) {
                requestParam = bundle.getParcelable("status_set_request_param");
            } else {
                requestParam = new StatusPubData("");
            }
        }
        
        // Without a session only the message is shown. No views are bound and no authorization
        // starts.
        if(session == null){
        	showMessage(this.getString(R.string.message_name_login_error));
        } else {
            AuthorizationHelper.authorize(
                    session, 
                    this, 
                    RenrenPermissions.PERMISSIONS,
                    new StatusPubAuthListener(this)
            );
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        // Id 1 is the progress dialog shown by sendStatus. The activity keeps it until
        // removeDialog is called.
        case 1:
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(this.getString(R.string.message_send_status));
            return progressDialog;
        default:
        }

        return super.onCreateDialog(id);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and still passes the event on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        // Discards the kept dialog, so the next showDialog(1) builds a fresh one.
        removeDialog(1);
        super.onStop();
    }
}
