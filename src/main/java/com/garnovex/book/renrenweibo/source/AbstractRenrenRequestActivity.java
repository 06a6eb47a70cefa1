/*
 * Base activity that picks up a RenrenClient passed under the "Renren" key and calls init on it
 * with this activity, so subclasses find it in session.
 */
package com.garnovex.book.renrenweibo.source;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garnovex.book.RenrenClient;

public class AbstractRenrenRequestActivity extends Activity {

    protected RenrenClient session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Checks the intent extra first, then the extras bundle. If neither holds the key, session
        // stays null and subclasses must check it.
        if (intent.hasExtra("Renren")) {
            session = intent.getParcelableExtra("Renren");
            session.init(this);
        } else {
            Bundle bundle = intent.getExtras();
            if (bundle != null && bundle.containsKey("Renren")) {
                session = bundle.getParcelable("Renren");
                session.init(this);
            }
        }
        
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
