/*
 * Finds the launcher activity by querying the package manager for a MAIN/LAUNCHER intent in the
 * app's own package, then launches it through AppHost. It runs until any activity is current,
 * waiting at most 60000 ms. It then walks the decor view tree and prints each visible, non-empty
 * text. Last, it draws the decor view into an ARGB_8888 bitmap and saves it as a PNG.
 */
package com.garnovex.book;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): runs the program as its host would, on the replacement server,
 * until it settles on its first screen; prints that screen and its visible texts, and writes
 * target/start.png. Run with: mvn -B -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(host.app.getPackageName());
        // The first match is taken, and a manifest without a launcher entry makes get(0) throw
        // IndexOutOfBoundsException.
        ResolveInfo launcher = host.app.getPackageManager().queryIntentActivities(main, 0).get(0);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
        host.launch(cls, main.setClassName(host.app, launcher.activityInfo.name));
        // Activity.class accepts any screen, so the run stops at whichever activity is current
        // when it settles.
        Activity screen = host.runUntil(Activity.class, 60000);
        System.out.println("Screen: " + screen.getClass().getName());
        printTexts(screen.getWindow().getDecorView());
        View root = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. A width or height of zero makes
        // createBitmap throw IllegalArgumentException.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
        host.stop();
    }

    private static void printTexts(View v) {
        // A view that is not VISIBLE ends the walk for its whole subtree, so texts under a hidden
        // parent are not printed.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields are TextViews too, so their texts are printed as well.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                printTexts(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
