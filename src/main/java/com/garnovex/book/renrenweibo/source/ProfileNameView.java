/*
 * Text view that shows a Renren user's name. setUid submits a user-info request limited to the
 * "name" field through a TaskRunner built on the given session, and ProfileNameCallback gets this
 * view for the result. The Handler created at construction is exposed through getUiHandler.
 */
package com.garnovex.book.renrenweibo.source;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

import com.garnovex.book.ProfileNameCallback;
import com.garnovex.book.RenrenClient;
import com.garnovex.book.TaskRunner;
import com.garnovex.book.UserInfoRequest;

public class ProfileNameView extends TextView {

    private Handler handler;

    public ProfileNameView(Context context) {
        super(context);
        init();
    }

    public ProfileNameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProfileNameView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public static Handler getUiHandler(ProfileNameView view) {
        return view.handler;
    }

    private void init() {
        // new Handler() binds to the looper of the thread that builds the view.
        handler = new Handler();
    }

    public void setUid(long uid, RenrenClient session) {
        // Without a session nothing is requested and the current text stays.
        if (session != null) {
            TaskRunner taskRunner = new TaskRunner(session);
            UserInfoRequest het = new UserInfoRequest(new String[] { String
                    .valueOf(uid) });
            het.fields = "name";
            taskRunner.submitTask(het, new ProfileNameCallback(this));
        }
    }

}
