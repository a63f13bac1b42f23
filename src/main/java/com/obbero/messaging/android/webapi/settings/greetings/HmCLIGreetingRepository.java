/*
 * Keeps the process-wide list of caller greetings in memory, backed by a serialized cache file and
 * a Room DAO. requestGreetings runs on the core service executor, takes the list from memory or
 * the cache file, and posts it to the handler with message code 9107. If nothing is cached, it
 * posts an empty list and asks the core service to refresh. setGreetingList replaces the list
 * under the shared lock, rewrites the file, broadcasts the new list and refreshes the database
 * rows. getCliGreetingList streams the database contents.
 */
package com.obbero.messaging.android.webapi.settings.greetings;

import android.os.Handler;
import android.os.Message;

import com.obbero.messaging.android.HmApplication;
import com.obbero.messaging.android.room.CLIGreetingDao;
import com.obbero.messaging.android.room.HmDatabase;
import com.obbero.messaging.android.service.HmCoreService;
import com.obbero.messaging.android.service.HmObserve;
import com.obbero.messaging.android.utils.HmLocalPersistence;
import com.obbero.messaging.android.utils.Log;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class HmCLIGreetingRepository {

	/**
	 * This lock guards greetingList across executor tasks and is created by the constructor.
	 */
	private static Object lock;
	private List<HmCLIGreeting> greetingList;

    private static final String CACHE_FILE = "cli_greeting_list.cache";
	private static final String TAG = "HmCLIGreetingRepository";
	private static HmCLIGreetingRepository instance;
	private CLIGreetingDao greetingDao = HmDatabase
			.getInstance(HmApplication.getContext()).cliGreetingDao();

	public HmCLIGreetingRepository() {
		lock = new Object();
	}

	/**
	 * Being synchronized keeps concurrent first calls from creating two repositories.
	 */
	public synchronized static HmCLIGreetingRepository instance() {
		if (instance == null) {
			instance = new HmCLIGreetingRepository();
		}
		return instance;
	}

	/**
	 * Loads lazily: once greetingList is set, the file is not read again. A missing or empty cache
	 * returns null and leaves greetingList unset.
	 */
	private List<HmCLIGreeting> getGreetingList() {
		synchronized (lock) {

			if (greetingList != null) {
				return greetingList;
			}

			try {
				Object data = HmLocalPersistence.readObjectFromFile(CACHE_FILE);
				if ( data == null) {
					return null;
				}
				// Because of erasure, this cast checks only that the data is an ArrayList and does
				// not check the element types.
				ArrayList<HmCLIGreeting> cliGreetingList = ((ArrayList<HmCLIGreeting>) data);
				greetingList = cliGreetingList;
				return greetingList;
			} catch (ClassCastException e) {
				Log.e(TAG,"Greeting data of wrong type");
				return null;
			}
		}
	}

	public void requestGreetings(final Handler handler) {
		HmCoreService.execute(()
		-> {
			try {
			synchronized (lock) {
				List<HmCLIGreeting> greetings = getGreetingList();
				if (greetings != null) {
					Message.obtain(handler, 9107, greetings).sendToTarget();
				} else {
					// Storing an empty list means later requests get it from memory without a
					// refresh, until setGreetingList replaces it.
					greetingList = new ArrayList<HmCLIGreeting>(0);
					Message.obtain(handler, 9107, greetingList).sendToTarget();
					HmCoreService.getInstance().refreshCLIGreetingList();
				}
			}
			} catch  (ClassCastException e) {
				Log.e(TAG,"Greeting data of wrong type");
				HmCoreService.getInstance().refreshGreetingList();
			}
		});

	}

	public void setGreetingList(List<HmCLIGreeting> greetingList) {
		HmCoreService.execute(()
				-> {
					synchronized (lock) {
						// Memory is updated first, then the cache file, then listeners, then the
						// database, all inside the lock, so readers never see a half-applied
						// change.
						this.greetingList = greetingList;
						HmLocalPersistence.writeObjectToFile(greetingList, CACHE_FILE);
						HmObserve.broadcastUpdate(9103, this.greetingList);
						greetingDao.
								refreshGreetings(this.greetingList);
					}
				});
	}

	public Observable<List<HmCLIGreeting>> getCliGreetingList() {
		return greetingDao.getAllGreetingsObservable();
	}
}
