package com.obbero.messaging.android;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.obbero.messaging.android.signin.HmWelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HmStartTest {

    @Test
    public void signedOutStartShowsTheWelcomeScreen() throws Exception {
        Activity top = HmHost.startLauncher();

        assertEquals(HmWelcomeActivity.class, top.getClass());
        System.out.println(HmHost.texts(top));
    }
}
