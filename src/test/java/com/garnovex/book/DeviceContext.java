package com.garnovex.book;

import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * The host's binding, as a device binds: the service connects by a message of its own, after those
 * that the binding screen queues while it is created (Robolectric queued the connection ahead of
 * them, so the shelf looked for start pictures before it cleared the old ones).
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class DeviceContext extends ShadowContextImpl {
    @Implementation
    @Override
    protected boolean bindService(Intent service, ServiceConnection connection, int flags) {
        new Handler(Looper.getMainLooper()).post(() -> super.bindService(service, connection, flags));
        return true;
    }
}
