package com.obbero.messaging.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The host's side of a start under Robolectric: launches the manifest's launcher activity through the
 * real HmApplication and follows the activities it starts, as the system would.
 */
public final class HmHost {

    private HmHost() {
    }

    /** Starts the launcher and returns the activity on top once the started ones have come up. */
    public static Activity startLauncher() throws ClassNotFoundException {
        Context context = ApplicationProvider.getApplicationContext();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return follow(start(launch));
    }

    /** Starts the activity of an explicit intent, as the system would for a start the app asked for. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws ClassNotFoundException {
        // Only explicit intents work here: an intent without a component throws.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup takes the activity through its lifecycle to visible. Idling then runs what it
        // posted to the main looper.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /** Brings up each activity that the top one starts, and returns the last. */
    public static Activity follow(Activity top) throws ClassNotFoundException {
        Intent next;
        // Each started intent is taken from the shadow's queue once. The chain stops at the first
        // intent without a component, or when nothing more was started.
        while ((next = shadowOf(top).getNextStartedActivity()) != null && next.getComponent() != null) {
            top = start(next);
        }
        return top;
    }

    /**
     * Runs the main looper until the condition holds, as the app answers from its own threads
     * through the main looper; fails after ten seconds.
     */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // The deadline uses wall-clock time. idleMainLooper runs only what is due now, so this
        // wait does not move the looper's clock on.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            // The sleep gives the app's other threads time to post their answers.
            Thread.sleep(20);
        }
    }

    /**
     * Like await, but the main looper's clock moves on while waiting, so delayed work (animations,
     * debounces) runs as it would on a device.
     */
    public static void awaitTicking(String what, BooleanSupplier condition) throws InterruptedException {
        // Each round moves the looper's clock on by 20 ms, so work delayed by 300 ms runs after
        // about 15 rounds.
        for (long end = System.nanoTime() + 10_000_000_000L; !condition.getAsBoolean(); Thread.sleep(10)) {
            if (System.nanoTime() > end) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Waits for work that needs the network: WorkManager runs it in process once the network callbacks
     * it registered say a validated internet connection is up, which Robolectric does only when told.
     */
    public static void awaitWithNetwork(String what, BooleanSupplier done) throws InterruptedException {
        ConnectivityManager connectivity = ApplicationProvider.getApplicationContext().getSystemService(ConnectivityManager.class);
        Network network = connectivity.getActiveNetwork();
        // This builds a Wi-Fi network with the capabilities of a working, validated internet
        // connection.
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        for (int capability : new int[] {NetworkCapabilities.NET_CAPABILITY_INTERNET, NetworkCapabilities.NET_CAPABILITY_VALIDATED,
                NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED, NetworkCapabilities.NET_CAPABILITY_TRUSTED,
                NetworkCapabilities.NET_CAPABILITY_NOT_VPN}) {
            shadowOf(internet).addCapability(capability);
        }
        shadowOf(connectivity).setNetworkCapabilities(network, internet);
        // The older NetworkInfo view is set as well, so code reading either view sees a connected
        // Wi-Fi network.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        await(what, () -> {
            // The callbacks are told again on every round, because callbacks registered after the
            // wait began must hear it too.
            for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
                callback.onCapabilitiesChanged(network, internet);
            }
            return done.getAsBoolean();
        });
    }

    /**
     * Grants the permissions that the activity asked for last and hands it the result, as the system's
     * dialog would when the user allows them; returns the request's code.
     */
    public static int grantLastRequest(Activity activity) {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length]; // PackageManager.PERMISSION_GRANTED is 0
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        return asked.requestCode;
    }

    /** Creates the account on the stand-in server and signs in through HmCoreService; returns the token. */
    public static String signIn(String country, String number, String password) throws InterruptedException {
        HmTestServer.server().accounts.create(country, number, password);
        com.obbero.messaging.android.service.HmCoreService.getInstance().signIn(country, number, password);
        // Sign-in is done once the state preference reads authenticated. The -1 default means
        // nothing is stored yet.
        await("the sign-in", () -> HmApplication.prefs().getInt(
                com.obbero.messaging.android.service.HmNetworkIOManager.PREF_AUTHENTICATION_STATE, -1)
                == com.obbero.messaging.android.service.HmNetworkIOManager.AS_AUTHENTICATED);
        // This is null when the sign-in stored no token.
        return HmApplication.prefs().getString("pref_auth_token", null);
    }

    /** The texts that the activity's screen shows, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and other TextView subclasses count too. Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
