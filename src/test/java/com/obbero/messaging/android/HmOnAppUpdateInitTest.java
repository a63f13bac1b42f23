/*
 * Checks that an ACTION_MY_PACKAGE_REPLACED broadcast, sent after a sign-in, makes the app
 * register with the server again and then store the account's number from the settings.
 */
package com.obbero.messaging.android;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.obbero.stubserver.Accounts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HmOnAppUpdateInitTest {

    @Test
    public void appUpdateBroadcastRunsTheInitWorkerWhichReachesTheServer() throws Exception {
        HmHost.signIn("GB", "07700900400", "secret1");
        Accounts.Account account = HmTestServer.server().accounts.byNumber("GB", "07700900400");
        // With pref_rpn removed, the value seen at the end can only come from a settings fetch
        // made after the broadcast.
        HmApplication.prefs().edit().remove("pref_rpn").apply();

        Application app = ApplicationProvider.getApplicationContext();
        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app.getPackageName()));

        // The work runs only once a network is reported. Waiting for a second device entry and
        // reading index 1 picks the entry this call adds.
        HmHost.awaitWithNetwork("the init call", () -> account.devices.size() == 2);
        Map<String, String> init = account.devices.get(1);
        assertEquals("152", init.get("clientversion"));
        HmHost.await("the settings", () -> account.number.equals(HmApplication.prefs().getString("pref_rpn", null)));
    }
}
