package com.obbero.messaging.android;

import androidx.startup.AppInitializer;
import androidx.work.impl.WorkManagerImpl;

import com.obbero.messaging.android.network.HmApiRestClientProvider;
import com.obbero.messaging.android.room.HmDatabase;
import com.obbero.messaging.android.service.HmMessageListManager;
import com.obbero.messaging.android.service.HmNetworkIOManager;
import com.obbero.messaging.android.service.HmObserve;
import com.obbero.messaging.android.webapi.Hm2SupportedNetworkAndContractListRepository;
import com.obbero.messaging.android.webapi.settings.greetings.HmCLIGreetingRepository;
import com.obbero.messaging.android.webapi.settings.greetings.HmGreetingRepository;
import com.obbero.messaging.android.webapi.settings.greetings.HmScheduledGreetingRepository;
import com.obbero.stubserver.StubServer;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Gives each Robolectric test a fresh stand-in server before its application starts (a Robolectric
 * plugin, listed in META-INF/services). The first one takes a free port and sets "obbero.server.url",
 * which BuildConfig.SERVER_URL reads once per sandbox, so later ones reuse that port. The app's
 * singletons outlive a test within a sandbox; those that hold a client, queued work, cached data or
 * screens of the last test are dropped here, and so are WorkManager and the androidx.startup
 * initializer that makes it, which would keep the first test's context. Work of the app that the last
 * test left running (e.g. the handling of a server's answer on an Rx thread) ends first, else it would
 * make those singletons again on the last test's context and files.
 */
public class HmTestServer implements TestEnvironmentLifecyclePlugin {

    private static StubServer server;

    public static StubServer server() {
        return server;
    }

    @Override
    public void onSetupApplicationState() {
        // Crashlytics ends the JVM on an uncaught exception when no default handler is set; the served
        // SDKs' own threads (Firebase installations, AppsFlyer) throw under Robolectric, so log them.
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
                System.err.println("Uncaught in " + thread.getName() + ": " + e);
            });
        }
        try {
            // Leftover work has to end before anything is dropped, or it could set a singleton
            // again after the drop.
            awaitLeftoverWork();
            // Port 0 takes any free port; it is used only for the first server of a sandbox.
            int port = 0;
            if (server != null) {
                port = server.port();
                // The old server is stopped before the new one binds, because both use the same
                // port.
                server.stop();
            }
            server = new StubServer(port).start();
            System.setProperty("obbero.server.url", server.url());

            HmApiRestClientProvider.getInstance();
            HmApiRestClientProvider.clearApiClient();
            HmObserve.shutdown();
            clear(HmNetworkIOManager.class, "instance");
            clear(Hm2SupportedNetworkAndContractListRepository.class, "manager");
            // The two WorkManager fields and the initializer are dropped together, so no fresh
            // lookup finds the first test's context.
            clear(WorkManagerImpl.class, "sDelegatedInstance");
            clear(WorkManagerImpl.class, "sDefaultInstance");
            clear(AppInitializer.class, "sInstance");
            clear(HmDatabase.class, "hmDatabase");
            clear(HmMessageListManager.class, "manager");
            clear(HmGreetingRepository.class, "manager");
            clear(HmScheduledGreetingRepository.class, "manager");
            clear(HmCLIGreetingRepository.class, "instance");
            // The list is emptied in place rather than set to null, so code that reads it still
            // gets a list, only an empty one.
            Field activities = HmObserve.class.getDeclaredField("activityList");
            activities.setAccessible(true);
            ((List<?>) activities.get(null)).clear();
        } catch (Exception e) {
            // Any failed field lookup, such as a renamed field, stops setup here rather than
            // letting the test run on stale singletons.
            throw new IllegalStateException("Unable to start the stand-in server", e);
        }
    }

    /**
     * Waits, up to ten seconds, until twice in a row no other thread has the app's code, or the libraries'
     * code that hands its results to the main looper (androidx's paging, Room and WorkManager, RxJava), on
     * its stack, running or waiting in it. Robolectric idles the main looper while it sets up the next test,
     * before that test's application exists, so a result posted then would reach the last test's screens.
     */
    private static void awaitLeftoverWork() throws InterruptedException {
        // This counts checks in a row that found no thread busy; any busy check resets it to 0.
        int quiet = 0;
        // After ten seconds the loop ends even if threads are still busy, and setup goes on
        // without an error.
        for (long end = System.currentTimeMillis() + 10000; quiet < 2 && System.currentTimeMillis() < end; Thread.sleep(10)) {
            boolean busy = false;
            for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
                // The setup thread runs this class, which is in com.obbero.messaging, so it would
                // always count as busy and is left out.
                busy |= thread.getKey() != Thread.currentThread() && Arrays.stream(thread.getValue()).anyMatch(frame ->
                        frame.getClassName().startsWith("com.obbero.messaging") || frame.getClassName().startsWith("androidx.")
                                || frame.getClassName().startsWith("io.reactivex."));
            }
            quiet = busy ? 0 : quiet + 1;
        }
    }

    /**
     * getDeclaredField looks only at fields declared on the class itself, so the field must not be
     * inherited.
     */
    private static void clear(Class<?> type, String field) throws ReflectiveOperationException {
        Field singleton = type.getDeclaredField(field);
        singleton.setAccessible(true);
        singleton.set(null, null);
    }
}
