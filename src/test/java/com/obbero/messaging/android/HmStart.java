package com.obbero.messaging.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The program's start (README): starts the stand-in server (HmTestServer, before the application),
 * launches the launcher activity under Robolectric, prints the texts its screen shows and saves a
 * picture of it to target/start.png. Not part of the test run.
 */
@RunWith(HmStart.Runner.class)
public class HmStart {

    /**
     * Robolectric's native graphics, which draws the picture, has no build for Linux on Arm; there the
     * start shows the screen's texts alone.
     */
    public static class Runner extends RobolectricTestRunner {

        public Runner(Class<?> test) throws InitializationError {
            super(withGraphics(test));
        }

        private static Class<?> withGraphics(Class<?> test) {
            // Native graphics is switched on everywhere but on Linux on aarch64. It is set inside
            // super(...) because a constructor can run nothing before its super call.
            if (!(System.getProperty("os.name").startsWith("Linux") && System.getProperty("os.arch").equals("aarch64"))) {
                System.setProperty("robolectric.graphicsMode", "NATIVE");
            }
            return test;
        }
    }

    @Test
    public void start() throws Exception {
        System.out.println("Stand-in server: " + HmTestServer.server().url());
        Activity top = HmHost.startLauncher();
        System.out.println("Screen: " + top.getClass().getSimpleName());
        for (String text : HmHost.texts(top)) {
            System.out.println("  " + text);
        }

        // The property is still null only when withGraphics skipped it and nothing else set it.
        if (System.getProperty("robolectric.graphicsMode") == null) {
            System.out.println("No picture: Robolectric's native graphics has no build for Linux on Arm");
            return;
        }
        View screen = top.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must already
        // exist.
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            // The quality of 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/start.png");
    }
}
