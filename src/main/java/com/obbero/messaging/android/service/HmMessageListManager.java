package com.obbero.messaging.android.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.StringRes;
import androidx.core.app.NotificationCompat;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.RemoteMessage;
import com.obbero.messaging.android.HmApplication;
import com.obbero.messaging.android.HmOnAppUpdateInitWorker;
import com.obbero.messaging.android.R;
import com.obbero.messaging.android.contactapi.HmContact;
import com.obbero.messaging.android.contactapi.HmContactAPI;
import com.obbero.messaging.android.holo.messagelist.HmHoloMainActivity;
import com.obbero.messaging.android.room.HmDatabase;
import com.obbero.messaging.android.room.MessageDao;
import com.obbero.messaging.android.utils.DateTimeUtils;
import com.obbero.messaging.android.utils.HmLocalPersistence;
import com.obbero.messaging.android.utils.Log;
import com.obbero.messaging.android.webapi.messagelist.HmXMLMessage;
import com.obbero.messaging.android.webapi.messagelist.HmXMLMessageList;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Formatter;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Holds the message list in memory as it may be updated by multiple different  processes
 * as it is retrieved asynchronously and may be viewed or modified by many UI elements
 * in various threads
 */
@Deprecated
public class HmMessageListManager {
	public static final int CHANGE_STATUS = 100;
	public static final int CHANGE_DELETED = 101;

	public static final int MSG_STATUS_SEEN = 1;
	public static final int MSG_STATUS_UNSEEN = 0;

	public static final String MESSAGE_FILE_EXTENSION = ".mp3";

	protected static final String LOG_TAG = "HmMessageListManager";

	private static final String FCM_TEL = "PhoneNumber";
	private static final String FCM_DISPLAY_TEL = "DisplayPhoneNumber";
	private static final String FCM_TIMESTAMP = "EventTimestamp";
	private static final String FCM_DURATION = "Duration";
	private static final String FCM_MESSAGE_TYPE = "EventType";
	private static final String FCM_EVENT_ID = "EventId";
	private static final String FCM_TRANSCRIPTION = "MessageText";
	private static final String FCM_TRANSCRIPTION_PREVIEW = "TranscriptionPreview";

	protected static final String MESSAGE_LIST_CACHE_FILE = "messagelist.cache";
	private static final String GCM_FROM_SUBSCRIBER = "subscriber";
	private static final String GCM_REPLY_ENABLED = "reply";
	private static final String GCM_CONTACT_NAME = "name";
	private static final String GCM_TEL = "tel";
	private static final String GCM_DISPLAY_TEL = "displaytel";
	private static final String GCM_CONTACT_EMAIL = "email";
	private static final String GCM_CONTACT_ID = "contactid";
	private static final String GCM_CONTACT_PHOTO_EXISTS = "photo";
	private static final String GCM_CONTACT_SOURCE_ID = "sourceid";
	private static final String GCM_CONTACT_SOURCE_VERSION = "sourcever";
	private static final String GCM_TIMESTAMP = "timestamp";
	private static final String GCM_DURATION = "duration";
	private static final String GCM_MESSAGE_TYPE = "type";
	private static final String GCM_MESSAGE_TYPE_HULLO = "3";
	private static final String GCM_MESSAGE_TYPE_ECC = "CALL";
	private static final String GCM_MESSAGE_TYPE_VOICEMAIL = "VOICEMAIL";

	private static final String GCM_MESSAGE_TYPE_IM = "IM";
	private static final String GCM_CONTACT_CHANGED = "contactchanged";
	private static final String GCM_IMAP_ID = "imapid";
	private static final String GCM_TRANSCRIPTION = "transcription";
	private static final String GCM_TRANSCRIPTION_PREVIEW = "transcriptionPreview";

	public String externalStoragePath;

	// Application context
	protected HmApplication appContext = HmApplication.getContext();

	// The list object
	protected HmXMLMessageList messageList; // TODO: Remove this local copy and rely on local DB only
	protected final Object messageListLock = new Object();  // Lock the XMLMessageList object only while using it

	// How many items to show in the list at a time (limit rows during list operations for performance)
	protected int messageListLength = 0;
	protected final Object lengthLock = new Object();

	// Date and time format to parse the list updated date and message date
	protected String dateTimeFormat = null;
	protected SimpleDateFormat dateFormatter = null;
	
	// Singleton
	private static HmMessageListManager manager ;
	
	// DAO for Room access
	private MessageDao messageDao = HmDatabase.getInstance(appContext).messageDao();

	// String based lookup for Formatting date & time by locale
    protected StringBuilder timeBuilder = new StringBuilder();
    protected Formatter timeFormatter = new Formatter(timeBuilder);
    protected String timeFormatString;

    // Unknown number text
    protected String unknownCallerName;
    protected String messageTypeVoice;
    protected String messageTypeHullo;
    protected String messageTypeECC;

    // Default message from email address for anonymous
    protected String messageContactTelPrefixUnknownString;
    protected String messageWithheld;

    protected static long updatedTimestamp;

    private HmMessageListManager() 
    {
    	// Load text i18n strings
    	Resources r = appContext.getResources();
    	timeFormatString = r.getString(R.string.message_duration_format);
		unknownCallerName = r.getString(R.string.message_unknown_number);
		messageTypeVoice = r.getString(R.string.message_type_voice);
		messageTypeHullo = r.getString(R.string.message_type_hullo);
		messageTypeECC = r.getString(R.string.message_type_ecc);
		messageContactTelPrefixUnknownString = r.getString(R.string.message_ContactTell_Prefix_Unknown);
		messageWithheld = r.getString(R.string.message_withheld);
		
		// Date and time format to parse the list updated date and message date
		dateFormatter = DateTimeUtils.generateDateTimeFormat(appContext, false);

		// Initial message list length
		messageListLength = 10;

		messageDao = HmDatabase.getInstance(appContext).messageDao();
	}

	/**
	 * This is synchronized so concurrent first calls create only one instance.
	 */
	public static synchronized HmMessageListManager instance(){
		if (manager == null) {
			manager = new HmMessageListManager();
		}
		return manager;
	}

	private void setMessageListUpdatedDate(long messageListUpdatedDateTime) {
		updatedTimestamp = messageListUpdatedDateTime;
		HmApplication.prefs().edit().putLong("pref_message_list_update_time", messageListUpdatedDateTime).apply();
	}

	public static long getMessageListUpdatedTimestamp() {
		// Zero means not loaded yet. If nothing was ever saved, the current time is used, but that
		// fallback is not stored.
		if (updatedTimestamp == 0) {
			updatedTimestamp = HmApplication.prefs().getLong("pref_message_list_update_time", System.currentTimeMillis());
		}
		return updatedTimestamp;
	}
	
	public void updateMessageList(HmXMLMessageList updateList, boolean fromPoll, int since) {
		final boolean polled = fromPoll;
		// Sort list into date order
		if (updateList.Messages != null) {
			// Newest first: a larger DateMillis sorts earlier, and equal timestamps keep their
			// arrival order because Collections.sort is stable.
			Collections.sort(updateList.Messages, (o1, o2) -> {
				if(o1.DateMillis == o2.DateMillis) {
					return 0;
				} else {
					return o1.DateMillis > o2.DateMillis ? -1 : 1;
				}
			});
		}
		List<String> filenames = new ArrayList<String>();

		synchronized(messageListLock) {
			saveUnreadCount(updateList.UnreadCount);

			// If it is "empty" make sure to instantiate as such
			if (updateList.Messages == null) {
				updateList.Messages = new ArrayList<HmXMLMessage>(0);
			}

			// Store the list updated date
			updateList.updatedDatetime = dateFormatter.format(new Date(System.currentTimeMillis()));

			// Prepare each message and handle the newest one
			int pos = 0;
			for (HmXMLMessage msg : updateList.Messages) {

				updateMessage(msg);
				// The screens read the app's database, which gets the poll's messages that it lacks,
				// whether or not a screen is open; a stored row (e.g. a push's, with the caller's
				// details) stays as it is.
				if (polled && messageDao.getMessagesById(msg.Id) == null) {
					messageDao.add(msg);
				}

				filenames.add(msg.filename);

				if(fromPoll){
					// Only the newest message (position 0 after the sort) updates the
					// last-notified timestamp and may notify. Notifications are raised only for
					// types 2 and 4.
					if(pos == 0){
						// Update previously seen date
						HmApplication.prefs().edit().putLong("pref_last_notified_message_timestamp", msg.DateMillis).apply();

						// Display any notifications (2 = ECC, 4 = IM)
						if((msg.Type == 2) || (msg.Type == 4)) {
							displayNotification(msg);
							// Once the newest message has raised a notification, fromPoll is
							// cleared, so the later checkForMessageFiles call queues downloads
							// with frompoll false.
							fromPoll = false;
						}
					}
				}else{
					if(pos == 0){
						HmApplication.updateAppWidget();
						// Update previously seen date
						HmApplication.prefs().edit().putLong("pref_last_notified_message_timestamp", msg.DateMillis).apply();
					}
				}

				pos++;
			}

			// Now create/update existing list
			if (since == 0)
			{
				messageList = updateList;
			}
			else
			{
				// Add to existing list
				// First update all the summary fields using the new XML values
				messageList.AllCount = updateList.AllCount;
				messageList.UnreadCount = updateList.UnreadCount;
				messageList.updatedDatetime = updateList.updatedDatetime;
				
				// Loop through and add the old files into the list
				for (HmXMLMessage msg : messageList.Messages) {
					// Filenames already in the list join the keep-set, so deleteOrphanMessageFiles
					// removes only files that belong to neither the old nor the new messages.
					filenames.add(msg.filename);
				}

				// Add new messages to message list
				messageList.Messages.addAll(updateList.Messages);
				
				// Update the count
				messageList.Count = messageList.Messages.size();
			}
			
			synchronized(lengthLock) {
				// The display length becomes the count reported by this response, not the size of
				// the merged list.
				messageListLength = updateList.Count;
			}

			HmObserve.broadcastUpdate(201, messageList);
		}

		// These run after messageListLock is released. saveListToCache and checkForMessageFiles
		// take the lock again themselves.
		setMessageListUpdatedDate(System.currentTimeMillis());
		saveListToCache();
		checkForMessageFiles(fromPoll);
		deleteOrphanMessageFiles(filenames);
	}

	private void updateMessage(HmXMLMessage msg){
		// Determine the filename for checking if exists
		if ((msg.Type == 1) || (msg.Type == 3)) {
            // Only types 1 and 3 get a local audio file name, such as "abc" + ".mp3". Other types
            // keep whatever filename they had, and a null filename is skipped by the download
            // checks.
            msg.filename = msg.Id + MESSAGE_FILE_EXTENSION;
        }

		// Duration text
		int mins = msg.Duration / 60;
		int secs = msg.Duration % 60;
		// Formatter appends to timeBuilder, so the builder is emptied first. Otherwise each
		// duration string would contain all earlier ones. For example, a Duration of 125 gives
		// mins 2 and secs 5.
		timeBuilder.setLength(0);
		msg.durationString = timeFormatter.format(timeFormatString, mins, secs).toString();

		// Message type
		switch (msg.Type) {
		default:
			msg.typeString = messageTypeVoice;
			break;
		case 2:
			msg.typeString = messageTypeECC;
			break;
		case 3:
			msg.typeString = messageTypeHullo;
			break;
		case 4:
			msg.typeString = ""; //TODO get string for IM
			break;
		}

		// Determine the name of the caller number
		HmContactAPI api = HmContactAPI.getAPI();
		// The contact is looked up by ContactTel first, then by DisplayContactTel. On a match, the
		// contact's name, photo and ids overwrite the values from the message.
		HmContact contact = api.lookupContactByPhoneNumber(appContext, msg.ContactTel);
		if (contact != null) {
			msg.ContactName = contact.displayName;
			msg.photoId = contact.photoId;
			msg.contactId = contact.contactId;
			msg.contactLookupId = contact.contactLookupId;
		} else {
			contact = api.lookupContactByPhoneNumber(appContext, msg.DisplayContactTel);
			if (contact != null) {
				msg.ContactName = contact.displayName;
				msg.photoId = contact.photoId;
				msg.contactId = contact.contactId;
				msg.contactLookupId = contact.contactLookupId;
			}
		}

		// Turn the UTC millis into a datetime
		msg.Date = dateFormatter.format(new Date(msg.DateMillis));

		// Set the display name for unknown callers (the prefix matched ignoring case, as MessageConverter does)
		if (msg.ContactName == null) {
			if ((msg.ContactTel != null) && (msg.ContactTel.regionMatches(true, 0, messageContactTelPrefixUnknownString, 0, messageContactTelPrefixUnknownString.length()))) {
				msg.ContactName = messageWithheld;
			} else if (msg.DisplayContactTel == null) {
				msg.ContactName = unknownCallerName;
			}
		}
	}

	protected void saveListToCache()
	{
		// save to local filesystem
		synchronized(messageListLock) {
			HmLocalPersistence.writeObjectToFile(appContext, messageList, MESSAGE_LIST_CACHE_FILE);
		}
	}
	
	protected boolean getListFromCache() {
		Object local = HmLocalPersistence.readObjectFromFile(appContext, MESSAGE_LIST_CACHE_FILE);
		// A missing cache triggers a network refresh and reports false, and the caller then uses
		// an empty list until the refresh arrives.
		if (local == null) {
			//Load list from network as cache doesnt exist
			HmCoreService.getInstance().refreshMessageList(false, 0, getMessageDisplayCount());
			return false;
		} else if (local instanceof HmXMLMessageList) {
			try {
				//When loading from cache make sure we reset any messages showing its currently downloading
				final HmXMLMessageList list = (HmXMLMessageList) local;
				if(list.Messages != null) {
					// Only the first message has its downloading flag reset. Touching it inside
					// the try also detects a cached object that cannot be used, and that falls
					// back to a network refresh.
					if (!list.Messages.isEmpty()) {
						final HmXMLMessage msg = list.Messages.get(0);
						msg.isDownloading = false;
					}
				}
			}catch(final Throwable e){
				//Cannot deserialize - go request list again
				HmCoreService.getInstance().refreshMessageList(false, 0, getMessageDisplayCount());
				return false;
			}
			
			// Use the cached list, trimmed to the display count
			messageList = (HmXMLMessageList) local;
			int currentShowSize = getMessageDisplayCount();
			// The cached list is cut to the display count. For example, 25 cached messages with a
			// count of 10 keep indexes 0 to 9.
			if (messageList.Messages.size() > currentShowSize) {
				messageList.Messages.subList(currentShowSize, messageList.Messages.size()).clear();
			}
			saveUnreadCount(messageList.UnreadCount);
			HmApplication.updateAppWidget();
			return true;
		}

		return false;

	}

	protected HmXMLMessageList getMessageList() {
		if (messageList == null) {
			// getMessageList never returns null. When the cache cannot be used, it returns an
			// empty list with a non-null Messages, so callers can iterate without checks.
			if (!getListFromCache()) {
				messageList = new HmXMLMessageList();
				messageList.Messages = new ArrayList<HmXMLMessage>(1);
			}
		}
		return messageList;
	}

	public void requestMessageList(final Handler responder) {
		// Refresh on worker thread
		HmCoreService.execute(() -> {
			// Locks it while we check whether to load from cache or server
			// Once it passes out of here its available again
			synchronized (messageListLock) { 
				final HmXMLMessageList msgList = getMessageList();
				
				// The reply is posted from a separate task, so the handler message is sent outside
				// messageListLock. The receiver gets the shared list object itself.
				HmCoreService.execute(() -> {
					final Message msg = Message.obtain(responder, 204, msgList);
					msg.sendToTarget();
				});
			}
		});	
	}
	
	public void clearMessageList() {
		clearMessageList(false);
	}
	
	public void clearMessageList(boolean notify) {
		HmCoreService.execute(() -> {
			synchronized(messageListLock) {
				final HmXMLMessageList msgList = getMessageList();

				// All counters and the messages are cleared in place, so anyone holding this list
				// object sees it emptied.
				msgList.AllCount = 0;
				msgList.Count = 0;
				msgList.UnreadCount = 0;
				msgList.UnreadVmCount = 0;
				msgList.UnreadEccCount = 0;
				msgList.LastUnreadDate = null;

				msgList.Messages.clear();
			}
			if (notify) {
				HmObserve.broadcastUpdate(201, messageList);
			}

			saveUnreadCount(messageList.UnreadCount);
			messageListLength = 0;

			HmApplication.updateAppWidget();
			saveListToCache();
			// A null keep-list deletes every ".mp3" file in the storage directory.
			deleteOrphanMessageFiles(null);
		});
	}
	
	public void loadMoreMessages(){
		// Reload the cache - to load only a fragment of more messages.
		HmCoreService.getInstance().refreshMessageList(false, messageList.Messages.size(), getMessageDisplayCount() + HmApplication.prefs().getInt("pref_show_messages", 10));
	}

    public int getMessageDisplayCount() {
    	synchronized(lengthLock) {
    		// Zero means the length is not yet known, so it is loaded from preferences. A
    		// preference stored with another type throws ClassCastException; that entry is removed
    		// and the default of 10 is used.
    		if (messageListLength == 0) {
    			try {
    			messageListLength = HmApplication.prefs().getInt("pref_show_messages", 10);
    			} catch (ClassCastException e) {
					Log.e(LOG_TAG, "list size error");
					HmApplication.prefs().edit().remove("pref_show_messages").apply();
    				messageListLength = 10;
    			}
    		}
    		return messageListLength;
    	}
    }
    
    public void setMessageDisplayCount(int desired) {
    	synchronized(lengthLock) {
	    	if (desired == messageListLength) {
	    		return;
	    	}
	    	// Growing the length refetches from offset 0 on the server. Shrinking trims the
	    	// in-memory list locally and broadcasts a status change with no message.
	    	if (desired > messageListLength) {
	        	//user wants to increase, so repopulate the list cache from server.
	        	messageListLength = desired;
	        	HmCoreService.getInstance().refreshMessageList(false, 0, messageListLength);
	    	} else { 
				synchronized(messageListLock) {
					messageListLength = desired;
					final HmXMLMessageList msgList = getMessageList();
					
					msgList.Count = messageListLength;
					
					if (msgList.Messages.size() > messageListLength) {
						msgList.Messages.subList(messageListLength, msgList.Messages.size()).clear();
					}
				}
				HmObserve.broadcastUpdate(201, CHANGE_STATUS, 0, null);
	    	}
    	}
    }

    protected void saveUnreadCount(int unread) {
    	HmApplication.prefs().edit().putInt("pref_unread_count", unread).apply();
    }

  	public boolean messageFileExists(HmXMLMessage m) {
  		Log.w(LOG_TAG, "Check for file ["+m.filename);
  		File f = new File(HmApplication.getExternalStorageDir(), m.filename);
  		return f.exists();
  	}

	protected boolean checkForMessageFiles(boolean fromPoll){
		boolean requesteddownload = false;
		synchronized(messageListLock) {
			final HmXMLMessageList msgList = getMessageList();

			// First: Look for unseen messages that need downloading (types 2 and 4 have no file)
			for (final HmXMLMessage m : msgList.Messages) {
				// Every unseen message with a file name and no local file is downloaded. Types 2
				// and 4 never have files.
				if ((m.Status == MSG_STATUS_UNSEEN) && (m.Type != 2) && (m.Type != 4) && (m.filename != null)) {
					if (!messageFileExists(m)) {
						// Do download
						downloadMessageFile(m, fromPoll);
						requesteddownload = true;
					}
				}
			}

			// x counts every message examined, seen or not. So only the first 10 list entries are
			// considered for preloading, not the first 10 seen ones.
			int x = 0;
			// Second: Pre-load the first 10 seen messages that need downloading
			for (final HmXMLMessage m : msgList.Messages) {
				// Preloads of seen messages always pass frompoll false.
				if ((m.Status == MSG_STATUS_SEEN) && (m.Type != 2) && (m.Type != 4) && (m.filename != null)) {
					if (!messageFileExists(m)) {
						// Do download
						downloadMessageFile(m, false);
						requesteddownload = true;
					}
				}
				x++;
				if (x > 9)
					break;
			}
		}
		
		return requesteddownload;
	}

	public void toggleStatus(HmXMLMessage message)
	{
		setMessageStatus(message, message.Status != MSG_STATUS_SEEN);
	}
	
	public void setMessageStatus(final HmXMLMessage message, final boolean seen)
	{
		ArrayList<HmXMLMessage> messages = new ArrayList<HmXMLMessage>(1);
		messages.add(message);
		setMessageStatus(messages, seen);
		
		if (message.Status != MSG_STATUS_SEEN) {
			HmApplication.getAnalyticsManager().logEvent(HmApplication.getContext(), "message.view");
		}
	}
	
	/**
	 * The caller's list is changed here: messages whose status did not change are removed. The
	 * broadcast and the server call therefore cover only real changes.
	 */
	public void setMessageStatus(final ArrayList<HmXMLMessage> messages, final boolean seen)
	{
		if ((messages == null) || (messages.size() == 0)) {
			return;
		}
	
		// We need to run on a blocking thread because we're setting a status
		HmCoreService.execute(new Runnable()
		{
			public void run()
			{
				synchronized(messageListLock) {
					Iterator<HmXMLMessage> itMsg = messages.iterator();
					while(itMsg.hasNext()) { //Handle removal from this list.,
						final HmXMLMessage message = itMsg.next();
						// internalSetStatus returns false when the status already matches, or when
						// marking seen with no list loaded.
						if (!internalSetStatus(message, seen)) itMsg.remove();
					}
				}

				// Bail early if nothing was marked
				if (messages.size() == 0) {
					return;
				}
				
				// Send it out
				HmObserve.broadcastUpdate(201, CHANGE_STATUS, 0, messages.get(0));
			
				final HmXMLMessageList ml = new HmXMLMessageList();
				ml.Messages = messages;
				HmCoreService.getInstance().setMessageStatusMulti(ml, seen);
				
				//update widget
				saveUnreadCount(messageList.UnreadCount);
				HmApplication.updateAppWidget();
				saveListToCache();
			}
		});
	}

	/**
	 * This must be called while holding messageListLock. It returns true only when Status actually
	 * changed, and it moves the unread counters by one in step. Only UnreadCount is clamped at
	 * zero on decrement.
	 */
	private boolean internalSetStatus(final HmXMLMessage message, final boolean seen) {
		if (seen) {
			if (messageList == null) {
				return false;
			}
			if (message.Status == MSG_STATUS_SEEN) {
				return false;
			}
			message.Status = MSG_STATUS_SEEN;
			messageList.UnreadCount--;
						
			//Update ECC/VM accordingly
			if (message.Type == 2) {
				messageList.UnreadEccCount--;
			} else {
				messageList.UnreadVmCount--;
			}
						
			if (messageList.UnreadCount < 0) {
				messageList.UnreadCount = 0;
			}
		} else {
			if (message.Status == MSG_STATUS_UNSEEN) {
				return false;
			}
			message.Status = MSG_STATUS_UNSEEN;
			messageList.UnreadCount++;
			
			if (message.Type == 2) {
				messageList.UnreadEccCount++;				//Update ECC/VM accordingly
			} else {
				messageList.UnreadVmCount++;
			}
		}
		return true;
	}	
	
	public void setAllMessageStatusRead()
	{
		// We need to run on a blocking thread because we're setting a status
		HmCoreService.execute(new Runnable()
		{
			public void run()
			{
				synchronized (messageListLock) {
					final HmXMLMessageList msgList = getMessageList();
					
					// Counts are zeroed and every loaded message is marked seen before the server
					// is asked to mark everything read.
					msgList.UnreadCount = 0;
					msgList.UnreadVmCount = 0;
					msgList.UnreadEccCount = 0;

					for (final HmXMLMessage m : msgList.Messages) {
						m.Status = MSG_STATUS_SEEN;
					}
				}
				
				// Send it out
				HmObserve.broadcastUpdate(201, CHANGE_STATUS, 0, null);
				HmCoreService.getInstance().requestMarkAllRead();
				
				//update widget
				saveUnreadCount(messageList.UnreadCount);
				HmApplication.updateAppWidget();
				saveListToCache();
			}
		});
	}

	public void deleteMessage(final HmXMLMessage message)
	{
		ArrayList<HmXMLMessage> messages = new ArrayList<HmXMLMessage>(1);
		messages.add(message);
		deleteMessages(messages);
	}
	
	public void deleteMessages(final ArrayList<HmXMLMessage> messages)
	{
		if ((messages == null) || (messages.size() == 0)) {
			return;
		}
	
		// Run on a worker thread
		HmCoreService.execute(new Runnable()
		{
			public void run()
			{
				synchronized (messageListLock) {
					for (HmXMLMessage message : messages) {
						internalDeleteMessage(message);
					}
				}
				
				// Single deletion sends the message, multiple deletion sends the whole list
				if (messages.size() == 1) {
					HmObserve.broadcastUpdate(201, CHANGE_DELETED, 0, messages.get(0));
				} else {
					HmObserve.broadcastUpdate(201, CHANGE_DELETED, 0, messageList);
				}
				
				final HmXMLMessageList ml = new HmXMLMessageList();
				ml.Messages = messages;
				HmCoreService.getInstance().deleteMessageMulti(ml);
						
				//update widget
				saveUnreadCount(messageList.UnreadCount);
				HmApplication.updateAppWidget();
				saveListToCache();
			}
		});
	}

	/**
	 * This must be called while holding messageListLock.
	 */
	protected void internalDeleteMessage(final HmXMLMessage message) {
		final HmXMLMessageList msgList = getMessageList();
		
		// Removal uses the message's equals. A message not in the list leaves all counters
		// unchanged.
		if (!msgList.Messages.remove(message)) {
			return;
		}
		
		// Adjust the statistics
		msgList.AllCount--;
		msgList.Count--;
	
		if (msgList.AllCount < 0) {
			msgList.AllCount = 0;
		}
		
		if (msgList.Count < 0) {
			msgList.Count = 0;
		}
		
		// If the message was unseen, reduce the unread count(s)
		if (message.Status != MSG_STATUS_SEEN) {
			msgList.UnreadCount--;
			if (message.Type == 2) {
				msgList.UnreadEccCount--;				//Update ECC/VM accordingly
			} else {
				msgList.UnreadVmCount--;
			}
			if (msgList.UnreadCount < 0) {
				msgList.UnreadCount = 0;
			}
			if (msgList.UnreadVmCount < 0) {
				msgList.UnreadVmCount = 0;
			}
		}
	}
	
	public void deleteAllMessages() {
		clearMessageList(true);
		
		// The local clear is only queued on a worker, so the server delete request may be sent
		// before the list is actually emptied.
		HmCoreService.getInstance().requestDeleteAllMessages();
	}

	// Removes message files that are not in the given list (all of them if the list is null)
	protected void deleteOrphanMessageFiles(final List<String> messageIds) {
		HmCoreService.execute(new Runnable() {
			public void run() {
				File[] fList = HmApplication.getExternalStorageDir().listFiles(new FilenameFilter() {
					public boolean accept(File dir, String name) {

						// Return true if the name ends with a file suffix, and the list doesn't have it
						boolean fileName = name.endsWith(MESSAGE_FILE_EXTENSION);
						// A file is kept when any listed name ends with the file's name. Null
						// entries in the list are skipped.
						if (fileName && (messageIds != null)) {
							for (String checkName : messageIds) {
								if (checkName != null) {
						            if (checkName.endsWith(name)) {
						            	fileName = false;
						            }
								}
							}
						}
						return fileName;
					}
				});
				// listFiles returns null when the directory cannot be read. In that case nothing
				// is deleted.
				if ((fList != null) && (fList.length != 0)) {
					for (File f : fList) {
						//noinspection ResultOfMethodCallIgnored
						f.delete();
					}
				}
			}
		});
	}

	public void displayNotification(final HmXMLMessage msg) {
		HmApplication.updateAppWidget();
		// Notify the notification manager
		NotificationManager nm = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
		int icon;
		try {
			@StringRes
			final int stringPrompt;
			switch (msg.Type) {
				case 2:
					icon = R.drawable.ic_stat_missed_call;
					stringPrompt = R.string.notification_new_ecc_2;
					break;
				case 4:
					icon = R.drawable.ic_stat_message;
					stringPrompt = R.string.notification_new_message_2;
					break;
				default:
					icon = R.drawable.ic_stat_voicemail;
					stringPrompt = R.string.notification_new_message_2;
					break;
			}
			// The title uses the contact name, and falls back to the display number.
			String from = msg.ContactName != null ? msg.ContactName : msg.DisplayContactTel;
			Resources r = appContext.getResources();

			Intent contentIntent = new Intent(appContext, HmHoloMainActivity.class);
			contentIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			contentIntent.putExtra("com.obbero.messaging.android.notification", true);
			contentIntent.putExtra("com.obbero.messagelist.message", msg);
			// The fixed request code 100 with FLAG_UPDATE_CURRENT reuses one PendingIntent. Its
			// message extra is replaced by the latest message. Targeting S+ requires a mutability flag.
			PendingIntent sender = PendingIntent.getActivity(appContext, 100, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

			NotificationCompat.Builder messageBuilder = new NotificationCompat.Builder(appContext, "DEFAULT_CHANNEL_ID");
			messageBuilder.setSmallIcon(icon);
			messageBuilder.setDefaults(Notification.DEFAULT_ALL);
			messageBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
			messageBuilder.setContentTitle(from);
			messageBuilder.setAutoCancel(true);
			// The transcription is shown only when it is non-empty and the preview preference is
			// on (default true). Otherwise the type's generic prompt is shown.
			if ((msg.Transcription != null) && (msg.Transcription.length() > 0) && HmApplication.prefs().getBoolean("pref_scribe_preview", true)) {
				messageBuilder.setContentText(msg.Transcription);
				NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
				bigTextStyle.bigText(msg.Transcription);
				messageBuilder.setStyle(bigTextStyle);
			} else {
				messageBuilder.setContentText(r.getString(stringPrompt));
			}
			messageBuilder.setWhen(msg.DateMillis);
			messageBuilder.setContentIntent(sender);

			// Send the notification.
			nm.notify(0x01, messageBuilder.build());
		} catch (Exception e) {
			Log.e(LOG_TAG, "Problem registering notification", e);
		}
	}
	public void receivePushMessage(RemoteMessage fcmMessage) {
		Map<String,String> data = fcmMessage.getData();

		// A push without EventId goes to the legacy handler. After that, one app-update init job
		// is queued. KEEP means a pending job of that name is not queued twice.
		if (!data.containsKey(FCM_EVENT_ID)){
			//Pass to legacy handler
			receiveLegacyPushMessage(fcmMessage);
			try {
				Constraints constraints = new Constraints.Builder()
						.setRequiredNetworkType(NetworkType.CONNECTED)
						.build();

				OneTimeWorkRequest appUpdateInit = new OneTimeWorkRequest.Builder(HmOnAppUpdateInitWorker.class)
						.setConstraints(constraints)
						.setBackoffCriteria(BackoffPolicy.LINEAR, 10000L, TimeUnit.MILLISECONDS)
						.build();

				WorkManager.getInstance(HmApplication.getContext()).enqueueUniqueWork(
						"OnAppUpdateInit",
						ExistingWorkPolicy.KEEP,
						appUpdateInit);
			} catch (final Throwable t) {
				FirebaseCrashlytics.getInstance().recordException(t);
			}

		} else {
			//Handle new FCM style message
			HmXMLMessage msg = new HmXMLMessage();
			msg.Id = data.get(FCM_EVENT_ID);
			synchronized(messageListLock) {
				final HmXMLMessageList msgList = getMessageList();
				
				// A push for a message already in the list is dropped, as judged by the message's
				// equals, so counters are not raised twice.
				if(msgList.Messages.contains(msg)){
					return;
				}
				
				msg.Transcription = data.get(FCM_TRANSCRIPTION);
				msg.scribePreviewEnabled = HmApplication.prefs().getBoolean("pref_scribe_preview", true);

				String msgType = data.get(FCM_MESSAGE_TYPE);
				// "CALL" maps to type 2 and "IM" to type 4. Anything else is treated as voicemail,
				// type 1.
				switch(msgType == null ? "" : msgType) {
					case GCM_MESSAGE_TYPE_ECC:
						msg.Type = 2;
						break;
					case GCM_MESSAGE_TYPE_IM:
						msg.Type = 4;
						break;
					default:
						msg.Type = 1;
						break;
				}
				String durStr = data.get(FCM_DURATION);
				if (durStr != null) {
					// Unparsable numbers leave the field at its default value.
					try { msg.Duration = Integer.valueOf(durStr); } catch (NumberFormatException e) { }
				}
				String millisStr = data.get(FCM_TIMESTAMP);
				if (millisStr != null) {
					try { msg.DateMillis = Long.valueOf(millisStr); } catch (NumberFormatException e) { }
				}
				String from = data.get(GCM_FROM_SUBSCRIBER);
				// Only the exact string "true" sets these flags to 1. Anything else, including
				// null, gives 0.
				msg.FromSubscriber = Boolean.TRUE.toString().equals(from) ? 1 : 0;
				String replyEnabled = data.get(GCM_REPLY_ENABLED);
				msg.ReplyEnabled = Boolean.TRUE.toString().equals(replyEnabled) ? 1 : 0;
				msg.ContactName = data.get(GCM_CONTACT_NAME);
				msg.ContactTel  = data.get(FCM_TEL);
				msg.DisplayContactTel  = data.get(FCM_DISPLAY_TEL);
				msg.ContactEmail = data.get(GCM_CONTACT_EMAIL);
				msg.ContactId = data.get(GCM_CONTACT_ID);
				String testStr = data.get(GCM_CONTACT_PHOTO_EXISTS);
				msg.ContactPhotoExists = Boolean.TRUE.toString().equals(testStr) ? 1 : 0;
				msg.SourceId = data.get(GCM_CONTACT_SOURCE_ID);
				msg.SourceVersion = data.get(GCM_CONTACT_SOURCE_VERSION);
				millisStr = data.get(GCM_CONTACT_CHANGED);
				if (millisStr != null) {
					try {
						msg.ContactChangedDate = Long.valueOf(millisStr);
					} catch(NumberFormatException e) { /* do nothing */}
				}

				updateMessage(msg);
				
				msgList.AllCount++;
				msgList.Count++;
				msgList.UnreadCount++;
				
				if(msg.Type == 2) {
					msgList.UnreadEccCount++;			//Update ECC/VM accordingly
				} else {
					msgList.UnreadVmCount++;
				}
				
				// Store the list updated date
				msgList.updatedDatetime = dateFormatter.format(new Date(System.currentTimeMillis()));
				SharedPreferences.Editor e = HmApplication.prefs().edit();
				e.putInt("pref_unread_count", msgList.UnreadCount);
				// Update previously seen date
				e.putLong("pref_last_notified_message_timestamp", msg.DateMillis);
				e.apply();

				int position = 0;
				// The insert goes after every message with an equal or newer time. For example,
				// with times 50, 40, 30 a new 40 goes to position 2.
				for (HmXMLMessage msgCmp : messageList.Messages) {
					if (msgCmp.DateMillis >= msg.DateMillis) {
						position++;
					} else {
						break;
					}
				}
				// Insert so list is correct in date descending order
				messageList.Messages.add(position, msg);
				
				synchronized(lengthLock) {
					// An insert inside the visible range raises the length by one, so the oldest
					// visible message is not pushed out of the display.
					if (position < messageListLength) {
						//increase size limit, so as to not lose any older messages from display list
						messageListLength++;
					}
				}
				
				HmObserve.broadcastUpdate(201, messageList);
			}

			setMessageListUpdatedDate(System.currentTimeMillis());
			saveListToCache();

			//Set messages pref
			if(data.containsKey(FCM_TRANSCRIPTION_PREVIEW)) {
				// The preview preference is written before displayNotification, which reads it, so
				// the notification already follows the value from this push.
				HmApplication.prefs().edit().putBoolean("pref_scribe_preview", Boolean.parseBoolean(data.get(FCM_TRANSCRIPTION_PREVIEW))).apply();
			}

			// Notify of new message
			displayNotification(msg);
			// Only preload voicemail messages
			if ((msg.Type != 2) && (msg.Type != 4)) {
				// Go download file
				checkForMessageFiles(true);
			}
		}

	}

	public void receiveLegacyPushMessage(RemoteMessage gcmMsg) {
		// Type "3" is HullO, "CALL" is ECC, anything else is voicemail
		HmXMLMessage msg = new HmXMLMessage();

		Map<String, String> data = gcmMsg.getData();

		// A legacy push without an imap id is ignored entirely.
		msg.Id = data.get(GCM_IMAP_ID);

		if (msg.Id == null){
			return;
		}

		synchronized(messageListLock) {
			// Get the message list (asserted non-null)
			final HmXMLMessageList msgList = getMessageList();
		
			if(msgList.Messages.contains(msg)){
				return;
			}
			
			msg.Transcription = data.get(GCM_TRANSCRIPTION);
			// Boolean.valueOf gives false when the key is absent.
			msg.scribePreviewEnabled = Boolean.valueOf(data.get(GCM_TRANSCRIPTION_PREVIEW));

			String type = data.get(GCM_MESSAGE_TYPE);
			// "3" maps to type 3 and "CALL" to type 2. Everything else is type 1. The legacy path
			// never produces type 4.
			if (GCM_MESSAGE_TYPE_HULLO.equals(type)) {
				msg.Type = 3;
			} else if (GCM_MESSAGE_TYPE_ECC.equals(type)) {
				msg.Type = 2;
			} else {
				msg.Type = 1;
			}
			String durStr = data.get(GCM_DURATION);
			if (durStr != null) {
				try { msg.Duration = Integer.valueOf(durStr); } catch (NumberFormatException e) { }
			}
			String millisStr = data.get(GCM_TIMESTAMP);
			if (millisStr != null) {
				try { msg.DateMillis = Long.valueOf(millisStr); } catch (NumberFormatException e) { }
			}
			String from = data.get(GCM_FROM_SUBSCRIBER);
			msg.FromSubscriber = Boolean.TRUE.toString().equals(from) ? 1 : 0;
			String replyEnabled = data.get(GCM_REPLY_ENABLED);
			msg.ReplyEnabled = Boolean.TRUE.toString().equals(replyEnabled) ? 1 : 0;
			msg.ContactName = data.get(GCM_CONTACT_NAME);
			msg.ContactTel  = data.get(GCM_TEL);
			msg.DisplayContactTel  = data.get(GCM_DISPLAY_TEL);
			msg.ContactEmail = data.get(GCM_CONTACT_EMAIL);
			msg.ContactId = data.get(GCM_CONTACT_ID);
			String testStr = data.get(GCM_CONTACT_PHOTO_EXISTS);
			msg.ContactPhotoExists = Boolean.TRUE.toString().equals(testStr) ? 1 : 0;
			msg.SourceId = data.get(GCM_CONTACT_SOURCE_ID);
			msg.SourceVersion = data.get(GCM_CONTACT_SOURCE_VERSION);
			millisStr = data.get(GCM_CONTACT_CHANGED);
			if (millisStr != null) {
				try {
					msg.ContactChangedDate = Long.valueOf(millisStr);
				} catch(NumberFormatException e) { /* do nothing */}
			}
			
			updateMessage(msg);
			
			msgList.AllCount++;
			msgList.Count++;
			msgList.UnreadCount++;
			
			if (msg.Type == 2) {
				msgList.UnreadEccCount++;			//Update ECC/VM accordingly
			} else {
				msgList.UnreadVmCount++;
			}
			
			// Store the list updated date
			msgList.updatedDatetime = dateFormatter.format(new Date(System.currentTimeMillis()));
			
			SharedPreferences.Editor e = HmApplication.prefs().edit();
			e.putInt("pref_unread_count", msgList.UnreadCount);
			// Update previously seen date
			e.putLong("pref_last_notified_message_timestamp", msg.DateMillis);
			e.apply();
			
			int position = 0;
			for (HmXMLMessage msgCmp : messageList.Messages) {
				if (msgCmp.DateMillis >= msg.DateMillis) {
					position++;
				} else {
					break;
				}
			}
			// Insert so list is correct in date descending order
			messageList.Messages.add(position, msg);
			
			synchronized(lengthLock) {
				if (position < messageListLength) {
					//increase size limit, so as to not lose any older messages from display list
					messageListLength++;
				}
			}
			
			HmObserve.broadcastUpdate(201, messageList);
		}

		setMessageListUpdatedDate(System.currentTimeMillis());
		saveListToCache();
		
		// Notify of new message
		displayNotification(msg);
		// Only preload voicemail messages
		if (msg.Type != 2) {
			// Go download file
			checkForMessageFiles(true);
		}
	}

	/**
	 * Every list entry with the given Id is updated. An unknown id changes nothing.
	 */
	public void setDownloading(final String messageId, final boolean downloading) {
		synchronized(messageListLock) {
			final HmXMLMessageList msgList = getMessageList();

			for(final HmXMLMessage local : msgList.Messages){
				if(local.Id.equals(messageId)){
					local.isDownloading = downloading;
				}
			}
		}
	}

	/**
	 * One unique job is queued per message id. REPLACE means a repeat request for the same id
	 * restarts its download rather than running a second one. The job waits for a network
	 * connection and retries with linear 10 s backoff.
	 */
	public void downloadMessageFile(final HmXMLMessage msg, final boolean frompoll) {
		final Data inputData = new Data.Builder()
				.putString("messageid", msg.Id)
				.putBoolean("frompoll", frompoll)
				.build();

		Constraints constraints = new Constraints.Builder()
				.setRequiredNetworkType(NetworkType.CONNECTED)
				.build();

		OneTimeWorkRequest messageWorker = new OneTimeWorkRequest.Builder(HmMessageFileDownloadWorker.class)
				.setInputData(inputData)
				.setConstraints(constraints)
				.setBackoffCriteria(BackoffPolicy.LINEAR, 10000L, TimeUnit.MILLISECONDS)
				.build();

		WorkManager.getInstance(HmApplication.getContext()).enqueueUniqueWork(
				HmMessageFileDownloadWorker.WORK_NAME + msg.Id,
				ExistingWorkPolicy.REPLACE,
				messageWorker);
	}

	public HmXMLMessage getMessageById(String messageId){
		// messageId must not be null. The method returns null when no loaded message has that Id.
		// It runs without messageListLock.
		for(final HmXMLMessage msg : getMessageList().Messages){
			if(messageId.equals(msg.Id)){
				return msg;
			}
		}
		return null;
	}
}
