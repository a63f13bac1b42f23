package com.obbero.messaging.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import androidx.test.core.app.ApplicationProvider;

import com.obbero.stubserver.Accounts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HmOnAppUpdateInitTest {

    @Test
    public void appUpdateBroadcastRunsTheInitWorkerWhichReachesTheServer() throws Exception {
        HmHost.signIn("GB", "07700900400", "secret1");
        Accounts.Account account = HmTestServer.server().accounts.byNumber("GB", "07700900400");
        HmApplication.prefs().edit().remove("pref_rpn").apply();

        Application app = ApplicationProvider.getApplicationContext();
        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app.getPackageName()));

        // WorkManager runs the work in process once the network callbacks it registered say a
        // validated internet connection is up; Robolectric calls them only when told to.
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        Network network = connectivity.getActiveNetwork();
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        for (int capability : new int[] {NetworkCapabilities.NET_CAPABILITY_INTERNET, NetworkCapabilities.NET_CAPABILITY_VALIDATED,
                NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED, NetworkCapabilities.NET_CAPABILITY_TRUSTED,
                NetworkCapabilities.NET_CAPABILITY_NOT_VPN}) {
            shadowOf(internet).addCapability(capability);
        }
        shadowOf(connectivity).setNetworkCapabilities(network, internet);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        HmHost.await("the init call", () -> {
            for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
                callback.onCapabilitiesChanged(network, internet);
            }
            return account.devices.size() == 2;
        });
        Map<String, String> init = account.devices.get(1);
        assertEquals("152", init.get("clientversion"));
        HmHost.await("the settings", () -> account.number.equals(HmApplication.prefs().getString("pref_rpn", null)));
    }
}
