package com.obbero.messaging.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The program's start (README): starts the stand-in server (HmTestServer, before the application),
 * launches the launcher activity under Robolectric, prints the texts its screen shows and saves a
 * picture of it to target/start.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HmStart {

    @Test
    public void start() throws Exception {
        System.out.println("Stand-in server: " + HmTestServer.server().url());
        Activity top = HmHost.startLauncher();
        System.out.println("Screen: " + top.getClass().getSimpleName());
        for (String text : HmHost.texts(top)) {
            System.out.println("  " + text);
        }

        View screen = top.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/start.png");
    }
}
