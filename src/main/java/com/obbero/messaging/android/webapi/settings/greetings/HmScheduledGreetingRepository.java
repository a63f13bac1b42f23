/*
 * Caches the scheduled-greeting list in memory, backed by a cache file, following the same pattern
 * as the greeting list. getGreetingList loads it lazily under `lock`. requestGreetings delivers it
 * to a Handler on a background thread, and setGreetingList replaces, persists and broadcasts it.
 */
package com.obbero.messaging.android.webapi.settings.greetings;

import android.os.Handler;
import android.os.Message;

import com.obbero.messaging.android.service.HmCoreService;
import com.obbero.messaging.android.service.HmObserve;
import com.obbero.messaging.android.utils.HmLocalPersistence;
import com.obbero.messaging.android.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class HmScheduledGreetingRepository {
    private static final String  TAG             = "HmScheduledGreetingRepository";
    private static final String  CACHE_FILE = "scheduled_greeting_list.cache";

    private static HmScheduledGreetingRepository manager;

    private List<HmScheduledGreeting> greetingList;
    /**
     * Static, but assigned in the constructor, so each new instance replaces it. It is non-null
     * only after an instance exists.
     */
    private static Object lock;

    public static synchronized HmScheduledGreetingRepository instance() {
        if (manager == null) {
            manager = new HmScheduledGreetingRepository();
        }
        return manager;
    }

    public HmScheduledGreetingRepository() {
        lock = new Object();
    }

    /**
     * Returns the in-memory list, or loads it once from the cache file. Returns null when the file
     * yields nothing or an object of another type.
     */
    private List<HmScheduledGreeting> getGreetingList() {
        synchronized (lock) {
            if (greetingList != null) {
                return greetingList;
            }

            try {
                Object o = HmLocalPersistence.readObjectFromFile(CACHE_FILE);
                if (o == null) {
                    return null;
                }
                this.greetingList = (ArrayList<HmScheduledGreeting>) o;
                return this.greetingList;
            } catch (ClassCastException e) {
                Log.e(TAG, "Greeting data of wrong type");
            }
            return null;
        }
    }

    /**
     * Request the list of scheduled greetings. This is cached locally for quick access and is only refreshed
     * in the background in case it is empty.
     */
    public void requestGreetings(final Handler handler) {
        HmCoreService.execute(() -> {
            try {
                synchronized (lock) {
                    List<HmScheduledGreeting> l = getGreetingList();
                    if (l != null) {
                        // Found lists are sent with message code 9300.
                        Message.obtain(handler, 9300, l).sendToTarget();
                    } else {
                        // With no cache, an empty list is cached and sent under message code 9107,
                        // and a settings refresh is requested. The list stays non-null afterwards,
                        // so no later call requests a refresh again until setGreetingList runs.
                        l = new ArrayList<HmScheduledGreeting>(0);
                        greetingList = l;
                        Message.obtain(handler, 9107, l).sendToTarget();
                        HmCoreService.getInstance().refreshSettings();
                    }
                }
            } catch (ClassCastException e) {
                Log.e(TAG, "Greeting data of wrong type");
                // Corrupted data?  Go back to the server
                HmCoreService.getInstance().refreshGreetingList();
            }
        });
    }

    /**
     * Updates the recently used list of scheduled greetings.
     */
    public void setGreetingList(final List<HmScheduledGreeting> newGreetingList) {
        HmCoreService.execute(() -> {
            synchronized (lock) {
                // The caller's list object becomes the cache, is written to the file, and is then
                // broadcast with code 9301.
                greetingList = newGreetingList;
                HmLocalPersistence.writeObjectToFile(newGreetingList, CACHE_FILE);
                HmObserve.broadcastUpdate(9301, greetingList);
            }
        });
    }
}
