/*
 * Starts Renren authorization unless the client already has a valid session. In that case it hands
 * session key, access token and user id straight to the listener. Otherwise it keeps the client in
 * a static field and registers one application-level receiver for the result broadcast. It then
 * launches the invisible BlockActivity with the requested permissions. BlockActivity saves the
 * pending client into its instance state and reads it back when recreated, so the static field is
 * refilled after the process is lost.
 */
package com.garnovex.book.renrenweibo.source;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;

import com.garnovex.book.RenrenAuthListener3;
import com.garnovex.book.RenrenAuthReceiver;
import com.garnovex.book.RenrenClient;

public final class AuthorizationHelper {

    /**
     * Shared with BlockActivity, which saves it and restores it across recreation.
     */
    static RenrenClient pendingSession;
    /** The receiver of the last call that passed a listener; the next such call drops it. */
    static RenrenAuthReceiver pendingReceiver;
        
    /**
     * Synchronized on the class, so two calls cannot interleave the unregister and register of
     * pendingReceiver.
     */
    public static synchronized void authorize(RenrenClient client, Activity activity,
            String[] permissions, final RenrenAuthListener3 listener) {
        // With a valid session no activity is started and no receiver is registered. A null
        // listener makes this a plain return.
        if (client.isSessionValid()) {
            if (listener != null) {
                Bundle data = new Bundle();
                data.putString("session_key", client.getSessionKey());
                data.putString("access_token", client.getAccessToken());
                data.putLong("user_id", client.getUserId());
                listener.onComplete(data);
            }
            return;
        }
        
        pendingSession = client;
        
        // The cast keeps the low 32 bits of the millisecond clock. Math.abs is applied because
        // startActivityForResult returns no result for a negative request code.
        int requestCode = Math.abs((int) System.currentTimeMillis());
        if (listener != null) {
            // Forwards the authorization broadcast to the listener. One receiver waits at a time,
            // registered on the application, so a result reaches only the latest listener and no
            // activity is left holding a receiver.
            Context app = activity.getApplicationContext();
            if (pendingReceiver != null) {
                app.unregisterReceiver(pendingReceiver);
            }
            pendingReceiver = new RenrenAuthReceiver(listener);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.renren.api.connect.android.AuthorizationHelper.RenrenAuthAdapter");
            app.registerReceiver(pendingReceiver, intentFilter);
        }
        
        // Permissions travel as a string array extra, while the client itself reaches
        // BlockActivity only through pendingSession.
        Intent intent = new Intent(activity, BlockActivity.class);
        Bundle params = new Bundle();
        params.putStringArray("permissions", permissions);
        intent.putExtras(params);
        activity.startActivityForResult(intent, requestCode);
    }
    
    public static final class BlockActivity extends Activity {

        @Override
        protected final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // On recreation the client is read back from the "renren" entry and re-initialized
            // against the new activity instance.
            if (savedInstanceState != null) {
                pendingSession = (RenrenClient) savedInstanceState.getParcelable("renren");
                pendingSession.init(this);
            }
            // Keeps this activity invisible while it stays on top of the caller.
            setVisible(false);
        }
        
        @Override
        public final void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
        }
        
        @Override
        protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        }
        
        @Override
        protected final void onRestoreInstanceState(Bundle savedInstanceState) {
            // Restores only when the static field was lost, so a live client is not replaced by
            // the saved copy.
            if (pendingSession == null) {
                pendingSession = (RenrenClient) savedInstanceState.getParcelable("renren");
                pendingSession.init(this);
            }
            
            super.onRestoreInstanceState(savedInstanceState);
        }
        
        @Override
        protected final void onSaveInstanceState(Bundle outState) {
            // Stores the pending client so onCreate or onRestoreInstanceState can rebuild it after
            // the process is recreated.
            outState.putParcelable("renren", pendingSession);
            super.onSaveInstanceState(outState);
        }

        @Override
        protected final void onStart() {
            super.onStart();
        }

    }
}
