package com.garnovex.book;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.alipay.android.app.AlixPayPlugin;
import com.alipay.android.app.IAlixPay;
import com.borqs.uclient.FileStoreProvider;
import com.garnovex.book.activity.LocationBookLibActivity;
import com.garnovex.book.renrenweibo.source.AuthorizationHelper;
import com.garnovex.book.service.BkService;
import com.garnovex.book.service.DownloadService;

import bookserver.BookServer;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The host's part of a run, as a device would do it: the replacement book server, the framework's
 * file store, the app's services when they are bound or started, and each activity that the app
 * starts, in turn. Everything else is the app's own code.
 */
final class AppHost {
    final BookServer server;
    final Application app;
    /** How many of the app's broadcasts the host has handed on. */
    private int broadcastsSeen = 0;
    final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
    private final List<Class<?>> runningServices = new ArrayList<Class<?>>();
    private final List<ActivityController<? extends Activity>> stopped = new ArrayList<ActivityController<? extends Activity>>();
    /** An activity started for a result -> {the caller, the request code}. */
    private final Map<Activity, Object[]> resultTo = new HashMap<Activity, Object[]>();

    AppHost() throws Exception {
        newProcess();
        // A fresh device: the app's data folder (ANDROID_DATA, set by the build) starts empty.
        // (the app's deleteFileOrDir takes one level only; the books' folders go too)
        File data = new File(StoragePaths.storageRoot().replace("/files/", ""));
        if (data.exists()) {
            try (java.util.stream.Stream<java.nio.file.Path> all = java.nio.file.Files.walk(data.toPath())) {
                all.sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        }
        server = BookServer.start(new File("stubs/data"));
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET); // granted at install
        Robolectric.setupContentProvider(FileStoreProvider.class, "com.borqs.uclient");
        // the Alipay plugin's pay service, for when the plugin app is installed
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(IAlixPay.class.getName()),
                new ComponentName("com.alipay.android.app", AlixPayPlugin.class.getName()), new AlixPayPlugin());
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460001234567890");
        ConfigStore.setValue(app.getContentResolver(), "uclient_framework_cfg", "server_host", server.host());
        Intent bind = new Intent(app, BkService.class);
        BkService service = Robolectric.buildService(BkService.class, bind).create().get();
        runningServices.add(BkService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, BkService.class), service.onBind(bind));
    }

    /** A new process of the app: the singletons of an earlier run are gone. */
    static void newProcess() throws Exception {
        for (Class<?> c : new Class<?>[] {LocalBookStore.class, ServiceConfig.class, BookCoverCache.class,
                IdNameRegistry.class, DownloadService.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        Field receiver = AuthorizationHelper.class.getDeclaredField("pendingReceiver");
        receiver.setAccessible(true);
        receiver.set(null, null);
    }

    /** Starts an activity as the launcher would and runs until the app settles. */
    <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        stack.add(c);
        return c.get();
    }

    Activity current() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (!a.isFinishing()) {
                return a;
            }
        }
        return null;
    }

    /**
     * Runs the main looper, starts the activities and services that the app asks for, and waits
     * for its background threads, until the top activity is of the given class and has had a
     * quiet moment, or the time is up. Returns the top activity.
     */
    Activity runUntil(Class<?> screen, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        int quiet = 0;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            boolean moved = follow();
            Activity top = current();
            quiet = !moved && top != null && screen.isInstance(top) ? quiet + 1 : 0;
            if (quiet > 20) {
                return top;
            }
            Thread.sleep(100);
        }
        return current();
    }

    private boolean follow() throws Exception {
        boolean moved = false;
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            if (service.getComponent() == null) {
                continue; // another app's service (the Alipay plugin's), which the host binds
            }
            Class<?> cls = Class.forName(service.getComponent().getClassName());
            if (!runningServices.contains(cls)) {
                runningServices.add(cls);
                @SuppressWarnings("unchecked")
                Class<? extends Service> s = (Class<? extends Service>) cls;
                Robolectric.buildService(s, service).create().startCommand(0, 1);
            }
            moved = true;
        }
        for (ActivityController<? extends Activity> c : new ArrayList<ActivityController<? extends Activity>>(stack)) {
            Intent next;
            while ((next = shadowOf(c.get()).getNextStartedActivity()) != null) {
                start(next, shadowOf(c.get()).getNextStartedActivityForResult().requestCode);
                moved = true;
            }
            if (c.get().isFinishing() && !c.get().isDestroyed()) {
                c.pause().stop().destroy();
                Object[] caller = resultTo.remove(c.get());
                if (caller != null && !((Activity) caller[0]).isFinishing()) {
                    shadowOf((Activity) caller[0]).callOnActivityResult((Integer) caller[1],
                            shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
                }
                moved = true;
            }
        }
        // The screen below a finished one comes back to the front.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (!c.get().isFinishing()) {
                if (stopped.remove(c)) {
                    c.restart().resume();
                    moved = true;
                }
                break;
            }
        }
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            start(next, shadowOf(app).getNextStartedActivityForResult().requestCode);
            moved = true;
        }

        // A broadcast to a receiver that the manifest declares (Robolectric registers none of those)
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        while (broadcastsSeen < broadcasts.size()) {
            Intent b = broadcasts.get(broadcastsSeen++);
            if (b.getComponent() != null && declaredReceiver(b.getComponent())) {
                ((BroadcastReceiver) Class.forName(b.getComponent().getClassName()).getDeclaredConstructor().newInstance())
                        .onReceive(app, b);
                moved = true;
            }
        }
        return moved;
    }

    private boolean declaredReceiver(ComponentName receiver) {
        try {
            return app.getPackageManager().getReceiverInfo(receiver, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent, int requestCode) throws Exception {
        ComponentName cn = intent.getComponent();
        if (cn == null) {
            cn = intent.resolveActivity(app.getPackageManager());
        }
        if (cn == null) {
            return; // another app's screen (browser, installer): not this app's part
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (!c.get().isFinishing()) {
                if (!stopped.contains(c)) {
                    c.pause().stop();
                    stopped.add(c);
                }
                break;
            }
        }
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(cn.getClassName());
        Activity caller = current();
        stack.add(Robolectric.buildActivity(cls, intent).setup());
        if (requestCode >= 0 && caller != null) {
            resultTo.put(stack.get(stack.size() - 1).get(), new Object[] {caller, requestCode});
        }
    }

    /** Starts the app from its launcher activity and runs until the shelf shows. */
    LocationBookLibActivity startShelf() throws Exception {
        launch(App.class, null);
        Activity top = runUntil(LocationBookLibActivity.class, 60000);
        assertTrue("ended on " + top, top instanceof LocationBookLibActivity);
        return (LocationBookLibActivity) top;
    }

    /** Runs until the given screen is on top and returns it. */
    <T extends Activity> T back(Class<T> screen) throws Exception {
        return screen.cast(runUntil(screen, 20000));
    }

    /** Runs the app until the condition holds; fails when the time is up. */
    void waitFor(BooleanSupplier done, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            runUntil(Activity.class, 200);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** OK on a dialog; the button's listener runs from the main looper. */
    static void confirm(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap on a list row, and the redraw it asks for. */
    static void clickRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A press of a hardware key, down and up. */
    static void key(Activity screen, int code) {
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    /** The pictures that a view draws, by their resource names (legacy graphics' description of the drawing). */
    static List<String> drawn(View view) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        List<String> pictures = new ArrayList<String>();
        Matcher drawable = Pattern.compile("drawable/(\\w+)").matcher(shadowOf(canvas).getDescription());
        while (drawable.find()) {
            pictures.add(drawable.group(1));
        }
        return pictures;
    }

    void stop() {
        server.stop();
    }

    /** A user that registered on the server by its own calls, as from another phone. */
    BookServer.User registered(String account, String password) throws Exception {
        call("/mservices/phone/regmsp.action?user=" + account + "&passwordenc=" + ScrambledBase64Codec.encode(password));
        if (account.indexOf('@') < 0) {
            call("/mservices/phone/regreqsms.action?user=" + account);
        }
        call("/mservices/phone/regact.action?user=" + account + "&vcode=" + server.codes.get(account));
        return server.usersByName.get(account);
    }

    /** A request to the server; the reply's body. */
    String call(String pathAndQuery) throws Exception {
        try (InputStream in = new URL("http://" + server.host() + pathAndQuery).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
