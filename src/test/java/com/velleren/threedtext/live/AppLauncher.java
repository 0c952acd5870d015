/*
 * Runs the start of the app end to end under Robolectric. The package's launch intent picks the
 * first activity, and advancing virtual time lets that activity's delayed work start the next
 * screen. The recorded intent is then used to build that screen, whose decor view is drawn into a
 * PNG. Each step feeds the next, and the test stops with a message if the launcher starts nothing.
 */
package com.velleren.threedtext.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Does the host's part of starting the app: resolves the manifest's MAIN/LAUNCHER activity, runs
 * it under Robolectric until it opens the next screen, shows that screen and saves a picture of it
 * to target/home.png. Run with: mvn -B test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("Launcher activity: " + splash.getClass().getName());

        // idleFor moves Robolectric's clock on, so ten seconds of splash delays finish at once
        // rather than in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("the launcher opened no screen", next);
        // Robolectric only records the started intent, so the next screen is built and set up here
        // by hand from that intent.
        Activity home = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Launcher finished: " + splash.isFinishing() + "; now showing: " + home.getClass().getName());

        View root = home.getWindow().getDecorView();
        // After setup and idle the decor view has its laid-out size, and NATIVE graphics mode
        // makes the Canvas draw real pixels.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: target/home.png");
    }
}
