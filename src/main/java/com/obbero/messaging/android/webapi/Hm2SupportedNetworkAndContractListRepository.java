/*
 * Caches the supported network and contract list in a field and in a file through
 * HmLocalPersistence, loading the file lazily on first read. Requests and updates are run as tasks
 * given to HmCoreService.execute. They answer only through a Handler message or an HmObserve
 * broadcast, both carrying EVT_SUPPORTED_NETWORK_AND_CONTRACT_LIST_REQUESTED. The field and the
 * file are accessed while holding lock.
 */
package com.obbero.messaging.android.webapi;

import android.os.Handler;
import android.os.Message;

import com.obbero.messaging.android.service.HmCoreService;
import com.obbero.messaging.android.service.HmObserve;
import com.obbero.messaging.android.utils.HmLocalPersistence;
import com.obbero.messaging.android.utils.Log;

public class Hm2SupportedNetworkAndContractListRepository {
	
	private static final String TAG = "Hm2SupportedNetworkAndContractListRepository";
	/**
	 * Name of the file used for both reading and writing the cached list.
	 */
	private static final String CACHE_FILE = "supported_network_and_contract_list.cache";
	
	private static Object lock;
	
	private static Hm2SupportedNetworkAndContractListRepository manager;
	
	public static synchronized Hm2SupportedNetworkAndContractListRepository instance() {
		if (manager == null) {
			manager = new Hm2SupportedNetworkAndContractListRepository();
		}
		return manager;
	}
	
	/**
	 * In-memory copy; null until it is loaded from the file or set.
	 */
	private Hm2SupportedNetworkAndContractList supportedNetworkAndContractList;
	
	public Hm2SupportedNetworkAndContractListRepository() {
		lock = new Object();
	}
	
	/**
	 * Returns the in-memory copy, or else the file contents. A missing or null file result stays
	 * uncached, so the next call tries the file again. An object of another type is logged and
	 * gives null without being cached. The method takes lock itself, but callers that already hold
	 * it, like the request task, do not block because Java monitors are reentrant.
	 */
	private Hm2SupportedNetworkAndContractList getSupportedNetworkAndContractList() {
		synchronized (lock) {
			if (this.supportedNetworkAndContractList != null) { 
				return this.supportedNetworkAndContractList;
			}
			try {
				Object obj = HmLocalPersistence.readObjectFromFile(CACHE_FILE);
				if (obj == null) {
					this.supportedNetworkAndContractList = null;
					return null;
				}
				this.supportedNetworkAndContractList = (Hm2SupportedNetworkAndContractList) obj;
				return this.supportedNetworkAndContractList;
			} catch (ClassCastException e) {
				Log.e(TAG, "SupportedNetworkAndContractList data of wrong type");
				return null;
			}
		}
	}
	
	/**
	 * Always answers with message 1018; a null object tells the handler it must fetch the list
	 * itself.
	 */
	public void requestSupportedNetworkAndContractList (final Handler handler) {
        // The result reaches the caller only as a message to handler, never as a return value.
        HmCoreService.execute(() -> {
            try {
                synchronized (lock) {
                    Hm2SupportedNetworkAndContractList list = getSupportedNetworkAndContractList();
                    if (list != null) {
                        // Cached data found so return it immediately in the handler.
                        Message.obtain(handler, HmObserve.EVT_SUPPORTED_NETWORK_AND_CONTRACT_LIST_REQUESTED, list).sendToTarget();
                    } else {
                        // No cached data so send message to the handler to take action to fetch it
                        Message.obtain(handler, HmObserve.EVT_SUPPORTED_NETWORK_AND_CONTRACT_LIST_REQUESTED).sendToTarget();
                    }
                }
            } catch (ClassCastException e) {
                Log.e(TAG, "SupportedNetworkAndContractList data of wrong type");
            }
        });
	}
	
	public void setSupportedNetworkAndContractList(final Hm2SupportedNetworkAndContractList newSupportedNetworkAndContractList) {
        // The field, the file and the broadcast are updated in one locked step inside the queued
        // task.
        HmCoreService.execute(() -> {
            synchronized (lock) {
                supportedNetworkAndContractList = newSupportedNetworkAndContractList;
                HmLocalPersistence.writeObjectToFile(newSupportedNetworkAndContractList, CACHE_FILE);
                // Observers receive the new list with the same event id that requests are answered
                // with.
                HmObserve.broadcastUpdate(HmObserve.EVT_SUPPORTED_NETWORK_AND_CONTRACT_LIST_REQUESTED, supportedNetworkAndContractList);
            }
        });
	}
	
}
