/*
 * Downloads the contact subscriber list with a GET to /api/contacts/subscribers, converts each
 * entry to an HmContactListEntry and stores the result in a local cache file. The response body is
 * read as a string, parsed with the shared Gson factory into HmXMLContactsSubscribers, and mapped
 * entry by entry. Any failure after the body is read becomes an internal-server-error
 * ResourceException. Reading, writing and deleting the cache all synchronize on one static lock,
 * so within the process they never interleave.
 */
package com.obbero.messaging.android.webapi.contacts;

import android.content.Context;

import com.obbero.messaging.android.contactapi.HmContactListEntry;
import com.obbero.messaging.android.utils.HmLocalPersistence;
import com.obbero.messaging.android.utils.Log;
import com.obbero.messaging.android.webapi.HmBaseResource;
import com.obbero.messaging.android.webapi.HmGsonFactory;
import com.obbero.messaging.android.webapi.ResourceException;
import com.obbero.messaging.android.webapi.Status;

import java.util.ArrayList;

import okhttp3.Response;

/**
 * Download the list of contact subscribers from the server and cache it locally.
 */
public class HmContactSubscriberResource extends HmBaseResource {

	private static final long serialVersionUID = 1L;
	private static final String LOG_TAG = "HmContactSubscriberResource";
    public static final String CONTACT_SUBSCRIBER_PREFS = "contact_subscribers";
    public static final String SUBSCRIBER_CACHE_FILE = "subscriber_list.cache";

    // Use lock to manage multiple access to the cached download of contacts
    private static Object lock = new Object();
	protected Context appContext;
    
	public HmContactSubscriberResource(Context context) {
	    // Use a non-UI context for the server download
	    appContext = context.getApplicationContext();
	}

    @Override
    protected void processGETSuccessResult(Response result) throws ResourceException {

        String entity = null;
        // Read the response body separately from the JSON processing
        try {
            // Reading the body can fail on I/O. That failure becomes a ResourceException with its
            // own message, so it is not confused with parse failures further down.
            entity = result.body().string();
        } catch (Exception e) {
            throw new ResourceException(Status.SERVER_ERROR_INTERNAL, "Unable to read contact subscriber response");
        }
        if (entity == null) {
            throw new ResourceException(Status.SERVER_ERROR_INTERNAL, "Empty XML returned");
        }

        try {
            HmXMLContactsSubscribers subscriberList = HmGsonFactory.instance().fromJson(entity, HmXMLContactsSubscribers.class);
            // A missing Subscriber list still overwrites the cache with an empty list, so
            // subscribers from an earlier download are removed.
            if (subscriberList.Subscriber == null) {
                // If no subscribers have been returned... write an empty list to the cache
                ArrayList<HmContactListEntry> convertedList = new ArrayList<>(0);
                saveListToCache(appContext, convertedList);
                return;
            } else {
                // Transform list into an address display list
                ArrayList<HmContactListEntry> convertedList = new ArrayList<HmContactListEntry>(subscriberList.Subscriber.size());
                for (HmXMLContactsSubscribers.Subscriber subscriber : subscriberList.Subscriber) {
                    final HmContactListEntry item = new HmContactListEntry();
                    // uId is the entry's position in the converted list, so the first subscriber
                    // gets 0, the second 1, and so on.
                    item.uId = convertedList.size();
                    item.name = subscriber.Name;
                    item.isSubscriber = true;
                    item.phoneNumber = subscriber.Tel;
                    item.displayPhoneNumber = subscriber.DisplayTel;
                    item.sourceId = subscriber.SourceId;

                    // Image and ContactChangedDate from the server are not copied, and photoExists
                    // is always false here.
                    item.photoExists = false;
                    try {
                        // Long.parseLong also throws NumberFormatException for a null ContactId,
                        // so both null and non-numeric ids leave contactId at its default.
                        item.contactId = Long.parseLong(subscriber.ContactId);
                    } catch (NumberFormatException ex) {
                        // Leave the contact id unset
                    }

                    if (subscriber.Name != null) {
                        item.displayName = subscriber.Name;
                    } else {
                        // If no name, we need to use the mobile number
                        item.displayName = subscriber.DisplayTel;
                    }
                    convertedList.add(item);
                }
                // Unlike the null case above, a present but empty list writes nothing, leaving the
                // previous cache file unchanged.
                if (convertedList.size() > 0) {
                    saveListToCache(appContext, convertedList);
                }
            }
        } catch (Throwable ex) {
            // Catching Throwable turns any runtime error in parsing, mapping or the cache write
            // into the same ResourceException; the raw body is logged first.
            Log.e(LOG_TAG, "Unable to process success response [" + entity + "]", ex);
            throw new ResourceException(Status.SERVER_ERROR_INTERNAL);
        }

        Log.i(LOG_TAG, "Contact subscriber list downloaded");
    }

    @Override
    protected void processGETErrorResult(String errorResult) {
        // Only the status code is logged; the error body is ignored and any existing cache is left
        // in place.
        Log.i(LOG_TAG, "Request for contact subscriber list returned an error [" + getStatus().getCode() + "]");
    }

    public static ArrayList<HmContactListEntry> getSubscriberList(Context context) {
        synchronized (lock) {
            // The unchecked cast expects the file to hold the ArrayList written by
            // saveListToCache.
            return (ArrayList<HmContactListEntry>) HmLocalPersistence.readObjectFromFile(context.getApplicationContext(), HmContactSubscriberResource.SUBSCRIBER_CACHE_FILE);
        }
    }

    protected static void saveListToCache(Context context, ArrayList<HmContactListEntry> subscriberList) {
        synchronized (lock) {
            HmLocalPersistence.writeObjectToFile(context, subscriberList, SUBSCRIBER_CACHE_FILE);
        }
    }

    public static void clearContactSubscribers(Context context) {
        // Remove subscriber list.
        synchronized (lock) {
            // Deleting under the same lock means the file cannot vanish partway through a
            // concurrent read or write.
            context.getApplicationContext().deleteFile(HmContactSubscriberResource.SUBSCRIBER_CACHE_FILE);
        }
    }

	@Override
	public String getResourcePath() {
		return "/api/contacts/subscribers";
	}

	@Override
	public boolean acceptsJSON() {
		return true;
	}

}
