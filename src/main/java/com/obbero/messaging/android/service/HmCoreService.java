/*
 * Turns app requests into queued web API calls. Android intents arrive through handleCommand, and
 * the app can also call the public wrappers directly. Most wrappers build one resource object,
 * fill in its fields and often an action id plus success and failure event ids, then pass it to
 * queueResource. queueResource posts a Runnable to one static thread pool, and that Runnable hands
 * the resource to HmNetworkIOManager. Sign-in, sign-in cancel, registration data and sign-out are
 * handled whatever the sign-in state; every other intent is dropped unless HmApplication reports a
 * signed-in user. An exception thrown while routing an intent is recorded to Crashlytics and not
 * rethrown.
 */
package com.obbero.messaging.android.service;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.RemoteMessage;
import com.obbero.messaging.android.HmApplication;
import com.obbero.messaging.android.contactapi.HmContactListEntry;
import com.obbero.messaging.android.registration.HmRegData;
import com.obbero.messaging.android.utils.Log;
import com.obbero.messaging.android.webapi.Hm2ActivityLoggingResource;
import com.obbero.messaging.android.webapi.Hm2ForgottenPasswordResource;
import com.obbero.messaging.android.webapi.HmBaseResource;
import com.obbero.messaging.android.webapi.HmPushIdResource;
import com.obbero.messaging.android.webapi.HmTokenResource;
import com.obbero.messaging.android.webapi.Method;
import com.obbero.messaging.android.webapi.billing.Hm2VerifyPurchaseResource;
import com.obbero.messaging.android.webapi.contacts.HmActiveContactsBookResource;
import com.obbero.messaging.android.webapi.contacts.HmContactSubscriberResource;
import com.obbero.messaging.android.webapi.init.Hm2InitResource;
import com.obbero.messaging.android.webapi.message.Hm2MessageCopyResource;
import com.obbero.messaging.android.webapi.message.Hm2MessageMultiDeleteResource;
import com.obbero.messaging.android.webapi.message.Hm2MessageMultiStatusResource;
import com.obbero.messaging.android.webapi.message.Hm2MessageResource;
import com.obbero.messaging.android.webapi.messagelist.Hm2MessageListResource;
import com.obbero.messaging.android.webapi.messagelist.HmXMLMessage;
import com.obbero.messaging.android.webapi.messagelist.HmXMLMessageList;
import com.obbero.messaging.android.webapi.register.Hm2RegistrationResource;
import com.obbero.messaging.android.webapi.send.Hm2SendHulloResource;
import com.obbero.messaging.android.webapi.settings.Hm2SetPasswordResource;
import com.obbero.messaging.android.webapi.settings.Hm2SettingResource;
import com.obbero.messaging.android.webapi.settings.email.Hm2EmailVerificationResource;
import com.obbero.messaging.android.webapi.settings.greetings.Hm2CLIGreetingResource;
import com.obbero.messaging.android.webapi.settings.greetings.Hm2GreetingNameResource;
import com.obbero.messaging.android.webapi.settings.greetings.Hm2GreetingResource;
import com.obbero.messaging.android.webapi.settings.greetings.Hm2ScheduledGreetingResource;
import com.obbero.messaging.android.webapi.settings.greetings.HmGreeting;
import com.obbero.messaging.android.webapi.settings.greetings.HmGreetingDownloadedListener;
import com.obbero.messaging.android.webapi.settings.greetings.HmScheduledGreeting;
import com.obbero.messaging.android.webapi.settings.terminate.Hm2TerminationResource;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class HmCoreService {

	/**
	 * Sent as the action value of the activity-log resource built by logC2DMErrorActivity. It is
	 * separate from INTENT_LOG_C2DM_ERROR_ACTION, which is the intent action that leads to that
	 * call.
	 */
	private static final String ACTION_C2DM_ERROR = "android.c2dm.error";

	protected static final String LOG_TAG = "HmCoreService";

	// intent actions
	public static final String INTENT_POLL = "com.obbero.messaging.service.poll";
	public static final String INTENT_MESSAGE_RECEIVED = "com.obbero.messaging.service.message.received";
	
	/**
	 * The first three actions here, plus INTENT_GET_REG_DATA, are the only ones handleCommand runs
	 * before it checks that a user is signed in.
	 */
	public static final String INTENT_APP_SIGN_IN = "com.obbero.messaging.service.signin";
	public static final String INTENT_APP_SIGN_IN_CANCEL = "com.obbero.messaging.service.signin.cancel";
	public static final String INTENT_APP_SIGN_OUT = "com.obbero.messaging.service.sign.out";
	public static final String INTENT_APP_INIT = "com.obbero.messaging.service.initapp";
	
	public static final String INTENT_LOG_CALL_BACK_ACTION = "com.obbero.messaging.log.action.callback";
	public static final String INTENT_LOG_ACTION = "com.obbero.messaging.log.action";
	public static final String INTENT_LOG_ALERT = "com.obbero.messaging.log.alert";
	public static final String INTENT_LOG_C2DM_ERROR_ACTION = "com.obbero.messaging.service.logaction.c2dm.error";
	
	public static final String INTENT_SET_MISSED_CALLS = "com.obbero.messaging.service.prefs.set.missed.calls";
	public static final String INTENT_SET_SMS_SETTING = "com.obbero.messaging.service.prefs.set.sms";
	public static final String INTENT_SET_EMAIL_SETTING = "com.obbero.messaging.service.prefs.set.email";
    /**
     * handleCommand reads EXTRA_SCRIBE_ENABLED and EXTRA_SCRIBE_PREVIEW for this action. Either
     * one becomes null when the intent does not carry it.
     */
    public static final String INTENT_SET_TRANSCRIPTION_SETTING = "com.obbero.messaging.service.prefs.set.transcription";

	public static final String INTENT_VERIFY_EMAIL = "com.obbero.messaging.service.email.verify";
	public static final String INTENT_TERMINATE = "com.obbero.messaging.service.terminate";
	
	/**
	 * Despite its name, handleCommand answers this action by sending a DELETE for the push id.
	 */
	public static final String INTENT_PUSH_ID = "com.obbero.messaging.service.push.id";
	public static final String INTENT_TEST_PUSH_NOTIFICATION = "com.obbero.messaging.service.push.test.notification";
	
	public static final String INTENT_REFRESH_CONTACT_SUBSCRIBERS = "com.obbero.messaging.service.contactsubs";

	public static final String INTENT_REFRESH_GREETINGS = "com.obbero.messaging.service.greetings.list";
	public static final String INTENT_SET_DEFAULT_GREETING = "com.obbero.messaging.service.prefs.greeting.default.set";

	public static final String INTENT_FORGOTTEN_PASSWORD = "com.obbero.messaging.service.forgot.password";
	public static final String INTENT_GET_REG_DATA = "com.obbero.messaging.service.registration.data";
	public static final String INTENT_SET_PASSWORD = "com.obbero.messaging.service.prefs.set.password";
	
	public static final String INTENT_REFRESH_INDIVIDUAL_GREETINGS = "com.obbero.messaging.service.greetings.individual.list";
	/**
	 * The set action reads EXTRA_TOKEN_PROVIDER and EXTRA_TOKEN. INTENT_TOKEN_DELETE reads only
	 * the provider.
	 */
	public static final String INTENT_TOKEN_SET = "com.obbero.messaging.token.set";
	public static final String INTENT_TOKEN_DELETE = "com.obbero.messaging.token.delete";
	/**
	 * The contacts-book source and provider id come from the extras keyed EXTRA_SOURCE and
	 * EXTRA_PROVIDER_ID.
	 */
	public static final String INTENT_ACTIVE_CONTACTS_BOOK = "com.obbero.messaging.service.active.contacts.book";
	public static final String INTENT_SHARE_BOX = "com.obbero.messaging.share.box";

    public static final String INTENT_DELETE_INDIVIDUAL_GREETING = "com.obbero.messaging.service.greeting.individual.delete";
    public static final String INTENT_SET_INDIVIDUAL_GREETING = "com.obbero.messaging.service.greeting.individual.set";

	// extras keys and values
	public static final String EXTRA_ALERT_REMOVED_PREODUCTS = "alerts.removed.products";
	public static final String EXTRA_ALERTS = "alerts.alerts";
	public static final String EXTRA_FROM_POLL = "from.poll";
	public static final String EXTRA_REFRESH = "messages.refresh";
	public static final String EXTRA_EMAIL = "email.address";
	public static final String EXTRA_PERSONAL_SETTINGS = "personal.settings";
	public static final String EXTRA_FILENAME = "filename";
	public static final String EXTRA_GREETING_ID = "greeting.id";

	public static final String EXTRA_TOKEN = "token";
	public static final String EXTRA_TOKEN_PROVIDER = "token.provider";
    
    public static final String EXTRA_MESSAGE_LIST = "message.list";

	public static final String EXTRA_SCRIBE_ENABLED = "scribe.enabled";
	public static final String EXTRA_SCRIBE_PREVIEW = "scribe.preview";
	public static final String EXTRA_ALERT_FROM_DETAIL = "alert.from.detail";
	public static final String EXTRA_SEND_TYPE = "send.type";
	public static final String EXTRA_NONE = "None";
	/**
	 * This string is an extra key, not a value: handleCommand reads the contacts-book source from
	 * the extra with this name.
	 */
	public static final String EXTRA_SOURCE = "Google";
	public static final String EXTRA_ALERT_TYPE = "alert.type";
	public static final String EXTRA_ALERT_ID = "alert.id";
	public static final String EXTRA_STATUS = "message.status";
	public static final String EXTRA_DELETE_PUSH_TOKEN = "push.delete";
	public static final String EXTRA_TEST_PUSH_NOTIFICATION_ID = "test.push.notification.id";
	public static final String EXTRA_REG_DATA = "registration.data";

	public static final String EXTRA_PROVIDER_ID = "provider.id";
    public static final String EXTRA_ACTION = "action.id";
	
	public static final String EXTRA_C2DM_ERROR = "error.message";
	
	public static final String EXTRA_PASS = "app.password";
	public static final String EXTRA_USER_ID = "app.user.id";
	public static final String EXTRA_PIN = "app.pin";
	public static final String EXTRA_PHONE_NUMBER = "app.phone.number";
	public static final String EXTRA_DOMAIN = "app.domain.id";
	
	/**
	 * A flag extra shared by several actions. The SMS setting reads it with a default of true. The
	 * email setting turns its absence into null.
	 */
	public static final String EXTRA_BOOLEAN_1 = "boolean.1";
	public static final String EXTRA_CONTACT_LIST_ENTRY = "contact.list.entry";
	public static final String EXTRA_MESSAGE = "message";
	public static final String EXTRA_FILE_MODE = "file.mode";
	public static final String EXTRA_MESSAGE_COUNT = "messages.count";
	public static final String EXTRA_PURCHASE_INFO = "billing.verify.purchase";
	public static final String EXTRA_PURCHASE_PAYLOAD = "billing.verify.payload";
	public static final String EXTRA_PURCHASE_JSON = "billing.verify.json";
	public static final String EXTRA_PURCHASE_SIG = "billing.verify.signature";

	// default thread pool stuff
	private static final int CORE_POOL_SIZE = 5;
	/**
	 * Passed to HmThreadPoolExecutor as the maximum pool size. CORE_POOL_SIZE above is passed as
	 * the core size.
	 */
	private static final int MAXIMUM_POOL_SIZE = 128;
	private static final int KEEP_ALIVE = 10;

	/**
	 * Names pool threads "HmCoreService #1", "#2" and so on. getAndIncrement returns the old
	 * value, so numbering starts at 1. The counter is atomic so that threads created at the same
	 * moment still get distinct numbers.
	 */
	private static final ThreadFactory sThreadFactory = new ThreadFactory() {
		private final AtomicInteger mCount = new AtomicInteger(1);

		public Thread newThread(Runnable r) {
			return new Thread(r, "HmCoreService #" + mCount.getAndIncrement());
		}
	};

	/**
	 * Built with no capacity, so LinkedBlockingQueue is bounded only by Integer.MAX_VALUE. Every
	 * task posted through execute waits here until a pool thread takes it.
	 */
	private static final BlockingQueue<Runnable> sWorkQueue = new LinkedBlockingQueue<Runnable>();

	/**
	 * Static, so one pool serves every caller of execute and every queueResource call, whichever
	 * instance makes it.
	 */
	protected static final HmThreadPoolExecutor executor = new HmThreadPoolExecutor(
			CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE, TimeUnit.SECONDS,
			sWorkQueue, sThreadFactory);

	// singleton
	private HmCoreService() {
	}

	/**
	 * Returns the holder's instance. The JVM creates it once, the first time Loader is
	 * initialised, so concurrent first calls still see one object without locking.
	 */
	public static HmCoreService getInstance() {
		return Loader.INSTANCE;
	}

	private static class Loader {
		static volatile HmCoreService INSTANCE = new HmCoreService();
	}

	// -----------------------------------------------------------------------------------------
	// internal class methods
	// -----------------------------------------------------------------------------------------
	/**
	 * Handle a standard service call.
	 */
	public void handleCommand(final Intent intent) {
		// Logged before the null check, so even a null intent leaves this line in the log.
		Log.i("HmLifeCycle", "SERVICE CALL");
		// nothing to do if intent is null
		if (intent == null) {
			return;
		}

		// Catches failures thrown on the caller's thread, for example a ClassCastException from
		// getSerializableExtra or a NullPointerException on missing extras. Work that fails later
		// inside a pool Runnable does not come back to this catch.
		try {

			// The action may be null. Every comparison below calls equals on the constant, so a
			// null action matches no branch and nothing happens.
			final String action = intent.getAction();

			// SIGN IN CAN BE CALLED WHEN USER IS NOT SIGNED IN
			if (INTENT_APP_SIGN_IN.equals(action)) {
				// A missing extra reaches signIn as null. This call runs on the caller's thread,
				// not through the pool.
				signIn(intent.getStringExtra(EXTRA_DOMAIN),
						intent.getStringExtra(EXTRA_USER_ID),
						intent.getStringExtra(EXTRA_PASS));
				return;
			} else if (INTENT_APP_SIGN_IN_CANCEL.equals(action)) {
				cancelSignIn();
				return;
			} else if (INTENT_GET_REG_DATA.equals(action)) {
				getRegistrationData();
				return;
			} else if (INTENT_APP_SIGN_OUT.equals(action)) {
				// Sign-out goes straight to the network manager with the token extra. It is
				// allowed even when no user is signed in.
				getNetworkIOManager().signOut(
						intent.getStringExtra(EXTRA_TOKEN));
				return;
			}

			// everything else needs a signed in user
			if (!HmApplication.isSignedIn()) {
				return;
			}

			if (INTENT_APP_INIT.equals(action)) {
				applicationInitRequest();
			} else if (INTENT_LOG_ACTION.equals(action)) {
				logFeaturePress(intent.getStringExtra(EXTRA_ACTION));
			} else if (INTENT_LOG_CALL_BACK_ACTION.equals(action)) {
				// A missing extra gives null, and logCallBackActivity then fails reading its
				// fields. Both that and a wrong type end in the catch below.
				logCallBackActivity((HmXMLMessage) intent
						.getSerializableExtra(EXTRA_MESSAGE));
			} else if (INTENT_REFRESH_INDIVIDUAL_GREETINGS.equals(action)) {
				refreshIndividualGreetings();
			} else if (INTENT_REFRESH_GREETINGS.equals(action)) {
				refreshGreetingList();
			} else if (INTENT_REFRESH_CONTACT_SUBSCRIBERS.equals(action)) {
				refreshContactSubscribers();
			} else if (INTENT_VERIFY_EMAIL.equals(action)) {
				sendVerifyEmailAddressRequest();
			} else if (INTENT_TOKEN_SET.equals(action)) {
				setToken(intent.getStringExtra(EXTRA_TOKEN_PROVIDER),
						intent.getStringExtra(EXTRA_TOKEN));
			} else if (INTENT_TOKEN_DELETE.equals(action)) {
				deleteToken(intent.getStringExtra(EXTRA_TOKEN_PROVIDER));
			} else if (INTENT_SET_DEFAULT_GREETING.equals(action)) {
				// A missing greeting id makes setDefaultGreeting throw on equalsIgnoreCase. The
				// exception is recorded by the catch below.
				setDefaultGreeting(intent.getStringExtra(EXTRA_GREETING_ID));
			} else if (INTENT_TERMINATE.equals(action)) {
				sendTerminateRequest();
			} else if (INTENT_SET_SMS_SETTING.equals(action)) {
				// Missing extra means true, so an intent without EXTRA_BOOLEAN_1 switches SMS on.
				setSMSSettings(intent
						.getBooleanExtra(EXTRA_BOOLEAN_1, true));
			} else if (INTENT_SET_EMAIL_SETTING.equals(action)) {
				// hasExtra is checked first, so the default of true is never used. The Boolean is
				// null when the extra is absent and otherwise carries the value sent.
				setEmailSettings(
						intent.getStringExtra(EXTRA_EMAIL),
						intent.hasExtra(EXTRA_BOOLEAN_1) ? Boolean
								.valueOf(intent.getBooleanExtra(
										EXTRA_BOOLEAN_1, true)) : null);
			} else if (INTENT_SET_TRANSCRIPTION_SETTING.equals(action)) {
				setTranscriptionSetting(
						intent.hasExtra(EXTRA_SCRIBE_ENABLED) ? Boolean
								.valueOf(intent.getBooleanExtra(
										EXTRA_SCRIBE_ENABLED, true)) : null,
						intent.hasExtra(EXTRA_SCRIBE_PREVIEW) ? Boolean
								.valueOf(intent.getBooleanExtra(
										EXTRA_SCRIBE_PREVIEW, true)) : null);
			} else if (INTENT_ACTIVE_CONTACTS_BOOK.equals(action)) {
				setSubmitActiveContactsBook(
						intent.getStringExtra(EXTRA_SOURCE),
						intent.getStringExtra(EXTRA_PROVIDER_ID));
			} else if (INTENT_TEST_PUSH_NOTIFICATION.equals(action)) {
				setTestPushNotification(intent
						.getStringExtra(EXTRA_TEST_PUSH_NOTIFICATION_ID));
			} else if (INTENT_PUSH_ID.equals(action)) {
				// INTENT_PUSH_ID leads to a DELETE request, not a registration.
				sendDeletePushId();
			} else if (INTENT_LOG_C2DM_ERROR_ACTION.equals(action)) {
				logC2DMErrorActivity(intent
						.getStringExtra(EXTRA_C2DM_ERROR));
			}

		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().recordException(e);
		}
	}

	// -----------------------------------------------------------------------------------------
	// API methods
	// -----------------------------------------------------------------------------------------
	public void verifyPurchase(final Purchase purchase) {
		// Uses the single-argument queueResource, so no queue mode is passed.
		queueResource(new Hm2VerifyPurchaseResource(purchase));
	}

	/**
	 * Rebinds the shared manager to this service on every call. Holding the instance lock means
	 * concurrent pool threads pass through this call one at a time.
	 */
	public synchronized HmNetworkIOManager getNetworkIOManager() {
		return HmNetworkIOManager.instance().setService(this);
	}

	/**
	 * Wrapper for the executor, just catches exceptions if the thread pool has
	 * already shut down so we just fail gracefully instead of dying
	 */
	public static void execute(Runnable notification) {
		// A task rejected here is dropped, not retried, and the caller is not told.
		try {
			executor.execute(notification);
		} catch (RejectedExecutionException e) {
			// executor shutting down, just fail gracefully
			return;
		}
	}

	// -----------------------------------------------------------------------------------------
	// API method wrappers
	// -----------------------------------------------------------------------------------------
	public void queueResource(final HmBaseResource resource) {
		// Moves the hand-off to the network manager onto a pool thread, so the caller returns as
		// soon as the Runnable is posted.
		execute(new Runnable() {

			@Override
			public void run() {
				getNetworkIOManager().queueResource(resource);
			}

		});
	}

	/**
	 * Callers in this class pass only 0, 1 or 2. What each mode does is decided by
	 * HmNetworkIOManager.queueResource.
	 */
	public void queueResource(final HmBaseResource resource, final int queueMode) {
		execute(new Runnable() {

			@Override
			public void run() {
				getNetworkIOManager().queueResource(resource, queueMode);
			}

		});
	}

	/**
	 * Like the queueing wrappers, this only posts work. The cancel reaches the manager later, on a
	 * pool thread.
	 */
	public void cancelTaskById(final Integer uniqueTaskId) {
		execute(new Runnable() {

			@Override
			public void run() {
				getNetworkIOManager().cancelTaskById(uniqueTaskId);
			}

		});
	}

	// -----------------------------------------------------------------------------------------
	// API wrapper methods
	// -----------------------------------------------------------------------------------------
	public void signIn(String domain, String userId, String pass) {
		// Unlike the queueing wrappers, this runs on the caller's thread.
		getNetworkIOManager().signIn(domain, userId, pass);
	}

	private void cancelSignIn() {
		getNetworkIOManager().cancelSignIn();
	}

	/**
	 * @deprecated use
	 *             {@link HmCoreService#refreshMessageList(boolean, int, int)}
	 */
	@Deprecated
	public void refreshMessageList() {
		// Fills in offset 0 and the display count from HmMessageListManager. For example, a
		// display count of 25 becomes refreshMessageList(false, 0, 25).
		refreshMessageList(false, 0,
				HmMessageListManager.instance().getMessageDisplayCount());
	}

	/**
	 * @deprecated use
	 *             {@link HmCoreService#refreshMessageList(boolean, int, int)}
	 */
	@Deprecated
	public void refreshMessageList(boolean fromPoll) {
		refreshMessageList(fromPoll, 0,
				HmMessageListManager.instance().getMessageDisplayCount());
	}

	/**
	 * @deprecated use
	 *             {@link HmCoreService#refreshMessageList(boolean, int, int)}
	 */
	@Deprecated
	public void refreshMessageList(boolean fromPoll, int offset) {
		refreshMessageList(fromPoll, offset,
				HmMessageListManager.instance().getMessageDisplayCount());
	}

	/**
	 * Only refreshes not started by a poll get a slow-connection timeout. It is read from the
	 * preference "pref_limited_connection_timeout", which gives 0 when unset. A poll refresh
	 * leaves the resource's own timeout.
	 */
	@Deprecated
	public void refreshMessageList(boolean fromPoll, int offset,
			int messageCount) {
		final Hm2MessageListResource messageListResource = new Hm2MessageListResource();
		messageListResource.fromPoll = fromPoll;
		messageListResource.messageDisplayCount = messageCount;
		messageListResource.offset = offset;
		if (!fromPoll) {
			messageListResource.setSlowConnectionTimeout(HmApplication
					.prefs().getInt("pref_limited_connection_timeout", 0));
		}
		queueResource(messageListResource);
	}

	public void deleteMessageMulti(final HmXMLMessageList messages) {
		Hm2MessageMultiDeleteResource resource = new Hm2MessageMultiDeleteResource();
		// Takes the list's Messages field directly, so a null list throws here before anything is
		// queued.
		resource.messageList = messages.Messages;
		// Selected-message changes use queue mode 2. The delete-all and mark-all-read requests use
		// mode 1.
		queueResource(resource, 2);
	}

	public void requestDeleteAllMessages() {
		Hm2MessageMultiDeleteResource resource = new Hm2MessageMultiDeleteResource();
		// A delete-all request sets only this flag and carries no message list.
		resource.deleteAll = true;
		queueResource(resource, 1);
	}

	public void setMessageStatusMulti(final HmXMLMessageList messages,
			final boolean seen) {
		Hm2MessageMultiStatusResource resource = new Hm2MessageMultiStatusResource();
		resource.messageList = messages.Messages;
		// seen gives the status to apply to every message in the list.
		resource.seen = seen;
		queueResource(resource, 2);
	}

	public void requestMarkAllRead() {
		Hm2MessageMultiStatusResource messageListResource = new Hm2MessageMultiStatusResource();
		messageListResource.markAll = true;
		queueResource(messageListResource, 1);
	}

	public void downloadMessageFile(final HmXMLMessage message,
			boolean fromPoll) {
		final Hm2MessageResource messageRes = new Hm2MessageResource(message);
		// This is the only explicit setPriority call in this class.
		messageRes.setPriority(20);
		messageRes.fromPoll = fromPoll;
		// User-started downloads take their timeout from
		// HmApplication.getLimitedConnectionTimeout(). refreshMessageList instead reads the
		// preference directly.
		if (!fromPoll) {
			messageRes.setSlowConnectionTimeout(
				HmApplication.getLimitedConnectionTimeout());
		}
		queueResource(messageRes, 2);
	}

	public void applicationInitRequest() {
		// Reading the operator details happens on a pool thread. The resource is then posted again
		// through queueResource, so this request makes two trips through the pool.
		execute(() -> {
			Hm2InitResource resource = new Hm2InitResource();
			TelephonyManager telephonyManager = (TelephonyManager) HmApplication
					.getContext().getSystemService(Context.TELEPHONY_SERVICE);
			resource.networkOperatorCode = telephonyManager
					.getNetworkOperator();
			resource.networkOperatorName = telephonyManager
					.getNetworkOperatorName();
			resource.simOperatorCode = telephonyManager.getSimOperator();
			resource.simOperatorName = telephonyManager.getSimOperatorName();
			// Falls back in two steps. With a null or empty SIM operator name, the network
			// operator name is used; if that is also empty, the value becomes "Unknown".
			// TextUtils.isEmpty treats null and "" alike.
			if (TextUtils.isEmpty(resource.simOperatorName)) {
				resource.simOperatorName = telephonyManager
						.getNetworkOperatorName();
				if (TextUtils.isEmpty(resource.simOperatorName)) {
					resource.simOperatorName = "Unknown";
				}
			}
			queueResource(resource, 1);
		});
	}

	private void refreshContactSubscribers() {
		queueResource(new HmContactSubscriberResource(
				HmApplication.getContext()), 1);
	}

	public void requestForgottenPassword(String countryCode, String number) {
		queueResource(new Hm2ForgottenPasswordResource(countryCode, number),
				1);
	}

	public void setMissedCalls(boolean enabled) {
		// The success id is the same for both values. The failure id depends on the requested
		// state: 2512 when enabling, 2513 when disabling.
		Hm2SettingResource setMissedCallsRes = new Hm2SettingResource(
				Method.POST);
		setMissedCallsRes.eccEnabled = enabled;
		setMissedCallsRes.actionId = 2510;
		setMissedCallsRes.eventSuccessId = 2511;
		setMissedCallsRes.eventFailedId = enabled ? 2512
				: 2513;
		queueResource(setMissedCallsRes, 0);
	}

	public void setSMSSettings(boolean enabled) {
		Hm2SettingResource setSMSRes = new Hm2SettingResource(Method.POST);
		setSMSRes.smsEnabled = enabled;
		setSMSRes.actionId = 1803;
		setSMSRes.eventSuccessId = 1804;
		// Same pattern as missed calls: enabling fails with 1805, disabling with 1806.
		setSMSRes.eventFailedId = enabled ? 1805
				: 1806;
		queueResource(setSMSRes, 0);
	}

	private void logCallBackActivity(final HmXMLMessage message) {
		final Hm2ActivityLoggingResource resource = new Hm2ActivityLoggingResource();
		resource.phoneNumber = message.ContactTel;
		// Only the value 1 counts as a subscriber. Any other number gives false.
		resource.isSubscriber = message.FromSubscriber == 1;
		resource.messagetype = message.Type;
		queueResource(resource);
	}
	
	public void logC2DMErrorActivity(String msg) {
		final Hm2ActivityLoggingResource resource = new Hm2ActivityLoggingResource();
		resource.errorMessage = msg;
		// The C2DM error text goes in errorMessage, while the action field holds
		// ACTION_C2DM_ERROR.
		resource.action = ACTION_C2DM_ERROR;
		queueResource(resource);
	}

	private void logFeaturePress(final String featureName) {
		final Hm2ActivityLoggingResource resource = new Hm2ActivityLoggingResource();
		// A feature press logs only the action name. The phone, type and error fields are left
		// unset.
		resource.action = featureName;
		queueResource(resource);
	}

	public void copyMessageToEmail(final HmXMLMessage message) {
		// This is the only wrapper that checks its message argument for null.
		if (message == null)
			return;
		final Hm2MessageCopyResource copyRes = new Hm2MessageCopyResource();
		copyRes.messageId = message.Id;
		queueResource(copyRes, 1);
	}

	public void sendVerifyEmailAddressRequest() {
		queueResource(new Hm2EmailVerificationResource(), 0);
	}

	private void sendTerminateRequest() {
		final Hm2TerminationResource terminationRequest = new Hm2TerminationResource();
		// The client id is read when the request is built, not when it is sent.
		terminationRequest.userClientId = HmApplication.getUserClientId();
		queueResource(terminationRequest);
	}

	public void setNewPassword(String oldPass, String newPass) {
		final Hm2SetPasswordResource changePassRes = new Hm2SetPasswordResource();
		changePassRes.oldPassword = oldPass;
		changePassRes.newPassword = newPass;
		queueResource(changePassRes);
	}

	public void setPersonalSettings(String firstName, String lastName,
			String phoneNumber, String operator, String networkContract) {

		// Sets no action or event ids, unlike the other setting requests in this class.
		Hm2SettingResource settingsRequest = new Hm2SettingResource(
				Method.POST);
		settingsRequest.firstName = firstName;
		settingsRequest.lastName = lastName;
		settingsRequest.phoneNumber = phoneNumber;
		settingsRequest.phoneNetwork = operator;
		settingsRequest.networkContract = networkContract;
		queueResource(settingsRequest, 0);
	}

	public void setSecuritySetting(Boolean voice, Boolean enforcePIN,
			Boolean logActivity) {
		// The Boolean wrappers allow null, and each one is copied into the request as given.
		Hm2SettingResource securityReq = new Hm2SettingResource(Method.POST);
		securityReq.actionId = 2003;
		securityReq.eventSuccessId = 2004;
		securityReq.eventFailedId = 2005;
		securityReq.accessLogActivity = logActivity;
		securityReq.accessEnforcePIN = enforcePIN;
		securityReq.accessVoice = voice;
		queueResource(securityReq);
	}

	public void setEmailSettings(String emailAddress, Boolean toEmail) {
		Hm2SettingResource emailRequest = new Hm2SettingResource(Method.POST);
		emailRequest.emailAddress = emailAddress;
		emailRequest.copyToEmail = toEmail;
		emailRequest.actionId = 2103;
		emailRequest.eventSuccessId = 2104;
		emailRequest.eventFailedId = 2105;
		queueResource(emailRequest, 0);
	}

	/**
	 * Either flag may be null. The failure id is always 2402 here, while the single-flag setters
	 * below choose their failure id from the new value.
	 */
	private void setTranscriptionSetting(Boolean scribeEnabled,
			Boolean scribePreviewEnabled) {
		Hm2SettingResource transcriptionSettingsRequest = new Hm2SettingResource(
				Method.POST);
		transcriptionSettingsRequest.scribeEnabled = scribeEnabled;
		transcriptionSettingsRequest.scribePreviewEnabled = scribePreviewEnabled;
        transcriptionSettingsRequest.actionId = 2400;
        transcriptionSettingsRequest.eventSuccessId = 2401;
        transcriptionSettingsRequest.eventFailedId = 2402;
		queueResource(transcriptionSettingsRequest, 0);
	}
	
	public void setScribeEnabled(Boolean scribeEnabled) {
		Hm2SettingResource transcriptionSettingsRequest = new Hm2SettingResource(
				Method.POST);
		transcriptionSettingsRequest.scribeEnabled = scribeEnabled;
        transcriptionSettingsRequest.actionId = 2400;
        transcriptionSettingsRequest.eventSuccessId = 2401;
        // scribeEnabled is unboxed for the ternary, so a null argument throws NullPointerException
        // before anything is queued. true gives 2410 and false gives 2411.
        transcriptionSettingsRequest.eventFailedId = scribeEnabled ? 2410 : 2411;
		queueResource(transcriptionSettingsRequest, 0);
	}
	
	public void setScribePreviewEnabled(Boolean previewReply) {
		Hm2SettingResource transcriptionSettingsRequest = new Hm2SettingResource(
				Method.POST);
		transcriptionSettingsRequest.scribePreviewEnabled = previewReply;
        transcriptionSettingsRequest.actionId = 2400;
        transcriptionSettingsRequest.eventSuccessId = 2401;
        // Same unboxing as above: true gives 2412, false gives 2413, and null throws.
        transcriptionSettingsRequest.eventFailedId = previewReply ? 2412 : 2413;
		queueResource(transcriptionSettingsRequest, 0);
	}

	public void getRegistrationData() {
		// GET fetches the registration data. registerUser uses POST on the same resource type to
		// send it.
		queueResource(new Hm2RegistrationResource(Method.GET), 0);
	}

	public void registerUser(final HmRegData regData) {
		final Hm2RegistrationResource registrationResource = new Hm2RegistrationResource(
				Method.POST);
		registrationResource.regData = regData;
		queueResource(registrationResource, 0);
	}

	/**
	 * The greetings come with the full settings, fetched here under the greeting settings' own
	 * ids (1000 to 1002), which the greeting settings screen repaints on.
	 */
	public void requestGreetingPreferences() {
		Hm2SettingResource greetingSettingsRequest = new Hm2SettingResource(Method.GET);
		greetingSettingsRequest.actionId = 1000;
		greetingSettingsRequest.eventSuccessId = 1001;
		greetingSettingsRequest.eventFailedId = 1002;
		queueResource(greetingSettingsRequest, 0);
	}

	public void refreshGreetingList() {
		// Greetings are refreshed by fetching the settings. refreshCLIGreetingList makes the same
		// call.
		refreshSettings();
	}
	
	private void refreshIndividualGreetings() {
	}

	public void setDefaultGreeting(String greetingID) {
		// this greeting needs a recorded name, so ask for one first
		if (greetingID.equalsIgnoreCase("SYSTEM002")) {
			String name = HmApplication.getGreetingRecordedName();
			if (name.length() <= 0) {
				// When no name is recorded, the caller gets event 1012 and no request is queued.
				HmObserve.broadcastUpdate(1012);
				return;
			}
		}
		Hm2SettingResource defaultGreetingRequest = new Hm2SettingResource(
				Method.POST);
		defaultGreetingRequest.defaultGreetingId = greetingID;
		defaultGreetingRequest.actionId = 1011;
		defaultGreetingRequest.eventSuccessId = 1009;
		defaultGreetingRequest.eventFailedId = 1010;
		queueResource(defaultGreetingRequest, 0);
	}

	public void getGreetingAudio(final HmGreeting greeting,
			final String tempFile,
			HmGreetingDownloadedListener downloadedListener) {
		Hm2GreetingResource getGreetingFileReq = new Hm2GreetingResource();
		// Greetings that use the recorded name send that name as the edit id instead of the
		// greeting's UID.
		if (greeting.usesName()) {
			getGreetingFileReq.editGreetingId = HmApplication
					.getGreetingRecordedName();
		} else {
			getGreetingFileReq.editGreetingId = greeting.UID;
		}
		getGreetingFileReq.filename = tempFile;
		getGreetingFileReq.downloadedListener = downloadedListener;
		getGreetingFileReq.actionId = 9007;
		getGreetingFileReq.eventSuccessId = 9008;
		getGreetingFileReq.eventFailedId = 9009;
		queueResource(getGreetingFileReq, 0);
	}

	public void addGreeting(final String fileToUpload, final String greetingName,
			final boolean setAsDefault) {
		// Shares action and event ids 1006 to 1008 with editGreeting. Only addGreeting sets
		// isDefault, and only editGreeting sets editGreetingId.
		final Hm2GreetingResource addGreetingResource = new Hm2GreetingResource(
				Method.POST);
		addGreetingResource.addOrEditGreetingName = greetingName;
		addGreetingResource.filename = fileToUpload;
		addGreetingResource.isDefault = setAsDefault;
		addGreetingResource.actionId = 1006;
		addGreetingResource.eventSuccessId = 1007;
		addGreetingResource.eventFailedId = 1008;
		queueResource(addGreetingResource, 0);
	}

	public void editGreeting(final String fileToUpload,
			final HmGreeting originalGreeting) {
		final Hm2GreetingResource editGreetingResource = new Hm2GreetingResource(
				Method.POST);

		// Keeps the original UID and name, so only the audio file changes.
		editGreetingResource.editGreetingId = originalGreeting.UID;
		editGreetingResource.addOrEditGreetingName = originalGreeting.Name;
		editGreetingResource.filename = fileToUpload;
		editGreetingResource.actionId = 1006;
		editGreetingResource.eventSuccessId = 1007;
		editGreetingResource.eventFailedId = 1008;
		queueResource(editGreetingResource, 0);
	}

	public void renameGreeting(final HmGreeting greeting) {
		final Hm2GreetingResource renameGreetingResource = new Hm2GreetingResource(
				Method.POST);
		// Sends no filename, so only the name goes with the UID.
		renameGreetingResource.editGreetingId = greeting.UID;
		renameGreetingResource.addOrEditGreetingName = greeting.Name;
		renameGreetingResource.actionId = 9011;
		renameGreetingResource.eventSuccessId = 9012;
		renameGreetingResource.eventFailedId = 90013;
		queueResource(renameGreetingResource, 0);
	}
	
	public void deleteGreeting(final HmGreeting greeting) {
		final Hm2GreetingResource deleteGreetingResource = new Hm2GreetingResource(
				Method.POST);
		// Deletion goes as a POST carrying deleteGreetingId, not as a DELETE request.
		deleteGreetingResource.deleteGreetingId = greeting.UID;
		deleteGreetingResource.actionId = 9004;
		deleteGreetingResource.eventSuccessId = 9005;
		deleteGreetingResource.eventFailedId = 9006;
		queueResource(deleteGreetingResource, 0);
	}
	
	public void addScheduledGreeting(HmScheduledGreeting greeting) {
		final Hm2ScheduledGreetingResource saveGreetingResource = new Hm2ScheduledGreetingResource(
				Method.POST);
		// Copies every schedule field from the greeting one for one, with no checks on the times
		// or repeat days.
		saveGreetingResource.scheduleEnabled = greeting.enabled;
		saveGreetingResource.forceEnabled = greeting.forceEnabled;
		saveGreetingResource.greetingUid = greeting.greetingUid;
		saveGreetingResource.startTimeText = greeting.startTimeText;
		saveGreetingResource.endTimeText = greeting.endTimeText;
		saveGreetingResource.repeatDays = greeting.repeatDays;
		saveGreetingResource.actionId = 9310;
		saveGreetingResource.eventSuccessId = 9311;
		saveGreetingResource.eventFailedId = 9312;
		queueResource(saveGreetingResource, 0);
	}

	public void refreshCLIGreetingList() {
		refreshSettings();
	}

	public void addCLIGreeting(String greetingUid,
			String phoneNumber) {
		// Differs from addBlockedCaller only in the action id. Both share success 9109 and failure
		// 9110.
		addCLIGreetingOrBlockedCaller(greetingUid, phoneNumber, 9108);
	}

	public void addBlockedCaller(String greetingUid,
			String phoneNumber) {
		addCLIGreetingOrBlockedCaller(greetingUid, phoneNumber, 9114);
	}

	private void addCLIGreetingOrBlockedCaller(String greetingUid,
			String phoneNumber, int action) {
		final Hm2CLIGreetingResource addCliGreetingResource = new Hm2CLIGreetingResource(
				Method.POST);
		addCliGreetingResource.greetingId = greetingUid;
		addCliGreetingResource.phoneNumber = phoneNumber;
		addCliGreetingResource.actionId = action;
		addCliGreetingResource.eventSuccessId = 9109;
		addCliGreetingResource.eventFailedId = 9110;
		queueResource(addCliGreetingResource, 0);
	}
	
	public void updateCLIGreeting(String greetingUid, String originalNumberUid,
			String phoneNumber) {
		final Hm2CLIGreetingResource updateCLIGreetingResource = new Hm2CLIGreetingResource(
				Method.POST);
		// editCliGreetingId identifies the existing entry. greetingId and phoneNumber carry its
		// new values.
		updateCLIGreetingResource.editCliGreetingId = originalNumberUid;
		updateCLIGreetingResource.greetingId = greetingUid;
		updateCLIGreetingResource.phoneNumber = phoneNumber;
		updateCLIGreetingResource.actionId = 9111;
		updateCLIGreetingResource.eventSuccessId = 9112;
		updateCLIGreetingResource.eventFailedId = 9113;
		queueResource(updateCLIGreetingResource, 0);
	}

	public void deleteCLIGreeting(final String cliId) {
		final Hm2CLIGreetingResource deleteCliGreetingResource = new Hm2CLIGreetingResource(
				Method.POST);
		// Removal goes as a POST with the entry id, like greeting deletion.
		deleteCliGreetingResource.deleteCliGreetingId = cliId;
		deleteCliGreetingResource.actionId = 9104;
		deleteCliGreetingResource.eventSuccessId = 9105;
		deleteCliGreetingResource.eventFailedId = 9106;
		queueResource(deleteCliGreetingResource, 0);
	}
	
	public void setRecordedName(final String tempFileUrl,
			final boolean audioAttached) {
		Hm2GreetingNameResource recordNameResource = new Hm2GreetingNameResource(
				Method.POST);
		recordNameResource.filename = tempFileUrl;
		// active carries audioAttached. The request reuses action id 1006 from the greeting
		// uploads but has its own event ids.
		recordNameResource.active = audioAttached;
		recordNameResource.actionId = 1006;
		recordNameResource.eventSuccessId = 1013;
		recordNameResource.eventFailedId = 1014;
		queueResource(recordNameResource, 0);
	}
	
	public void deleteRecordedName() {
		Hm2GreetingNameResource deleteNameResource = new Hm2GreetingNameResource(
				Method.DELETE);
		deleteNameResource.actionId = 1015;
		deleteNameResource.eventSuccessId = 1016;
		deleteNameResource.eventFailedId = 1017;
		queueResource(deleteNameResource, 0);
	}

	public void sendHullo(final String filename,
			final ArrayList<HmContactListEntry> recipients) {
		// The file name and recipient list go to the constructor unchanged.
		final Hm2SendHulloResource messageListResource = new Hm2SendHulloResource(
				filename, recipients);
		queueResource(messageListResource);
	}

	private void setSubmitActiveContactsBook(String source,
			String deviceProviderId) {
		HmActiveContactsBookResource activeContactsRes = new HmActiveContactsBookResource();
		// Built with the no-argument constructor, then switched to POST.
		activeContactsRes.setMethod(Method.POST);
		activeContactsRes.providerId = deviceProviderId;
		activeContactsRes.source = source;
		queueResource(activeContactsRes);
	}

	private void setTestPushNotification(String pushId) {
		HmPushIdResource resource = new HmPushIdResource();
		// A test push request sets only testId and keeps the resource's default method.
		resource.testId = pushId;
		queueResource(resource);
	}

	private void sendDeletePushId() {
		HmPushIdResource resource = new HmPushIdResource();
		// The same resource type as the test push, switched to DELETE with no id set.
		resource.setMethod(Method.DELETE);
		queueResource(resource);
	}

	private void setToken(String tokenProvider, String token) {
		HmTokenResource resource = new HmTokenResource();
		resource.token = token;
		resource.provider = tokenProvider;
		queueResource(resource);
	}

	private void deleteToken(String tokenProvider) {
		// Here the method goes through the constructor, while the other resources above call
		// setMethod after construction.
		HmTokenResource resource = new HmTokenResource(Method.DELETE);
		resource.provider = tokenProvider;
		queueResource(resource);
	}

    /**
     * Process received messages on a background thread.
     *
     * @param message the new message.
     */
    public void receiveMessage(final RemoteMessage message) {
        // Passes the push message to HmMessageListManager on a pool thread. It does not go through
        // HmNetworkIOManager.
        execute(new Runnable() {
            @Override
            public void run() {
                HmMessageListManager.instance().receivePushMessage(message);
            }
        });
    }

    public void refreshSettings() {
        // A plain GET in queue mode 2 with no event ids. requestGreetingPreferences sends the same
        // GET but in mode 0 and with ids 1000 to 1002.
        queueResource(new Hm2SettingResource(Method.GET), 2);
    }
}
