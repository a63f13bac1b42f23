/*
 * Checks where the launcher ends up under Robolectric. Without a stored auth token it shows the
 * welcome screen. With one it shows the main activity, with MessageListMainFragment in its
 * container.
 */
package com.obbero.messaging.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.obbero.messaging.android.holo.messagelist.HmHoloMainActivity;
import com.obbero.messaging.android.messagelist.MessageListMainFragment;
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
    }

    @Test
    public void signedInStartShowsTheMessageList() throws Exception {
        // Only the token is stored; no sign-in with the server takes place, so this checks just
        // the routing on start.
        HmApplication.prefs().edit().putString("pref_auth_token", "token-1").apply();

        Activity top = HmHost.startLauncher();

        assertEquals(HmHoloMainActivity.class, top.getClass());
        // The activity class alone does not prove the list is shown, so the fragment in the
        // container is checked too.
        assertTrue(((FragmentActivity) top).getSupportFragmentManager()
                .findFragmentById(R.id.holo_main_fragment_container) instanceof MessageListMainFragment);
    }
}
