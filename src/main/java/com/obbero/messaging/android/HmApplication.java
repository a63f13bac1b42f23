/*
 * Sets up the process on launch and serves the rest of the app as a shared static hub. onCreate
 * stores the application context in a static field, creates the default notification channel,
 * builds the analytics manager from three analytics systems, and records in two public flags
 * whether this launch follows a fresh install or an upgrade. The static helpers read and write the
 * default SharedPreferences through prefs(), which depends on that stored context, so they work
 * only after onCreate has run. Those preferences hold sign-in state, class of service, products
 * and feature flags. Message polling is scheduled with WorkManager only while push is off and the
 * user is signed in, and stored divert and revert codes are dialled one by one through
 * ACTION_CALL, four seconds apart.
 */
package com.obbero.messaging.android;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.appboy.AppboyLifecycleCallbackListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.obbero.messaging.android.analytics.AnalyticsManager;
import com.obbero.messaging.android.analytics.AnalyticsSystem;
import com.obbero.messaging.android.analytics.MultipleSystemAnalyticsManager;
import com.obbero.messaging.android.analytics.appsflyer.AppsFlyerAttributionSystem;
import com.obbero.messaging.android.analytics.braze.BrazeMarketingSystem;
import com.obbero.messaging.android.appwidget.HmSmallAppWidgetProvider;
import com.obbero.messaging.android.service.HmCoreService;
import com.obbero.messaging.android.service.HmMessageListManager;
import com.obbero.messaging.android.service.HmNetworkIOManager;
import com.obbero.messaging.android.service.HmObserve;
import com.obbero.messaging.android.service.HmServiceCall;
import com.obbero.messaging.android.service.polling.HmMessagePollWorker;
import com.obbero.messaging.android.service.push.HmPushIdUploadWorker;
import com.obbero.messaging.android.utils.Log;
import com.obbero.messaging.android.webapi.Hm2Settings;
import com.obbero.messaging.android.webapi.contacts.HmContactSubscriberResource;

import dagger.hilt.android.HiltAndroidApp;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

@HiltAndroidApp
public class HmApplication extends Hilt_HmApplication {

    public static final String TAG = "HmApplication";

    /**
     * Resource type names that also form the leading part of the "type/name" strings passed to
     * Resources.getIdentifier, as in COUNTRY_DOMAIN_PREFIX and DEFAULT_GAN_PREFIX below.
     */
    public static final String RESOURCE_TYPE_DRAWABLE = "drawable";
    public static final String RESOURCE_TYPE_STRING = "string";

    public static final String DIR_OBBERO = "/obbero/";

    /**
     * Prefixed to each stored divert or revert code to build the tel: URI given to ACTION_CALL,
     * after any # in the code has been encoded as %23.
     */
    public static final String PREFIX_PHONENUMBER_FOR_DIALING = "tel:";
    public static final String INTERNATIONAL_PREFIX = "+";
    /**
     * Both keys carry a version in their text, so a key with different text reads as unset and its
     * default comes back.
     */
    public static final String PREF_FIRST_RUN = "pref_first_run_4.0.4";
    public static final String PREF_WHATS_NEW = "whats.new.4.0.4";
    public static final String DEVICE_PLATFORM = "Android";

    /**
     * Taken from the build configuration, so each build variant can point at its own server; the
     * derived strings below append the context and then the filter, in that order.
     */
    public static final String WEBAPI_DOMAIN = BuildConfig.SERVER_URL;
    public static final String WEBAPI_CONTEXT = "";
    public static final String WEBAPI_FILTER = "";
    public static final String WEBAPI_DOMAIN_CONTEXT = WEBAPI_DOMAIN + WEBAPI_CONTEXT;
    public static final String WEBAPI_DOMAIN_CONTEXT_FILTER = WEBAPI_DOMAIN_CONTEXT + WEBAPI_FILTER;

    public final static String GCM_SENDER = "YOUR_GCM_SENDER_ID";

    /**
     * Brackets around a parameter value; PRM_NEXT is the end marker followed by a start marker,
     * "][", which is the text that sits between two adjacent bracketed values.
     */
    public static final String PRM_START = "[";
    public static final String PRM_END = "]";
    public static final String PRM_NEXT = PRM_END + PRM_START;

    public static final String BUGSENSE_API_KEY = "YOUR_BUGSENSE_API_KEY";
    public static final String BUGSENSE_EXTRA_DATA = "user";

    /**
     * Resource names in the "type/name" form that getIdentifier accepts with a null type; a domain
     * or country suffix completes them, so DEFAULT_GAN_PREFIX plus "region_uk" gives
     * "string/default_gan_region_uk", the name that getGAN looks up.
     */
    public static final String COUNTRY_DOMAIN_PREFIX = RESOURCE_TYPE_STRING + "/country_domain_";
    public static final String DEFAULT_GAN_PREFIX = RESOURCE_TYPE_STRING + "/default_gan_";
    public static final String PREFIX_DOMAIN_COUNTRY = RESOURCE_TYPE_STRING + "/domain_country_";
    public static final String COUNTRY_NETWORK_DATA_FILE_PREFIX = "raw/registration_data_";
    /**
     * Default for PREF_COUNTRY_ISO; the greeting audio getters resolve any ISO other than "us" or
     * "ie", this value included, to the uk clips.
     */
    public static final String DEFAULT_COUNTRY_ISO = "gb";
    public static final String DOMAIN_UK = "region_uk";
    public static final String DOMAIN_US = "region_us";
    public static final String DOMAIN_IE = "region_ie";

    /**
     * Message display limits by tier (free, paid, business); setProducts falls back to the free or
     * paid count when a higher product is dropped.
     */
    public static final int MAX_SHOW_MESSAGES = 10;
    public static final int MAX_SHOW_MESSAGES_PAID = 50;
    public static final int MAX_SHOW_MESSAGES_BUSINESS = 500;

    /**
     * Polling interval in seconds, kept as a string because PREF_POLLING_TIME is stored as one;
     * startNotificationAlarm turns "900" into 900 × 1000 = 900000 ms, which is 15 minutes.
     */
    public static final String DEFAULT_POLL_TIME = "900";
    public static final boolean DEFAULT_AUTOPLAY = false;
    public static final int DEFAULT_MESSAGE_LIST_SIZE = 10;

    // Feature keys
    public static final String FEATURE_ACTION_GREETING = "greetingbutton";
    public static final String FEATURE_ACTION_SMS = "smsbutton";
    public static final String FEATURE_ACTION_BLOCKED_CALLER = "blockedbutton";
    /**
     * Each locked variant appends ".locked" to its base key, giving "greetingbutton.locked",
     * "smsbutton.locked" and "blockedbutton.locked".
     */
    public static final String FEATURE_ACTION_GREETING_LOCKED = FEATURE_ACTION_GREETING + ".locked";
    public static final String FEATURE_ACTION_SMS_LOCKED = FEATURE_ACTION_SMS + ".locked";
    public static final String FEATURE_ACTION_BLOCKED_CALLER_LOCKED = FEATURE_ACTION_BLOCKED_CALLER + ".locked";
    public static final String FEATURE_ACTION_TEST_PUSH_SUCCESS = "testpush.success";
    public static final String FEATURE_ACTION_TEST_PUSH_FAILED = "testpush.failed";
    public static final String FEATURE_EVERNOTE_ENABLED = "evernote.enabled";
    public static final String FEATURE_EVERNOTE_DISABLED = "evernote.disabled";
    public static final String FEATURE_EVERNOTE_SHARE = "evernote.share";

    // box.net
    public static final String OAUTH_SERVICE_BOX = "box2";
    public static final String OAUTH_SERVICE_FACEBOOK = "facebook";
    public static final String OAUTH_SERVICE_TWITTER = "twitter";

    // Product List
    public static final String PRODUCT_PAID = "com.obbero.paid";
    public static final String PRODUCT_BUSINESS = "com.obbero.business";
    public static final String PRODUCT_SMS = "com.obbero.sms";
    public static final String PRODUCT_SCRIBE = "com.obbero.scribe";
    /**
     * The full set of products that setProducts walks; their order (paid, business, sms, scribe)
     * is the order in which products are added, removed and reported there.
     */
    public static final String[] PRODUCT_LIST_ALL = {
            PRODUCT_PAID,
            PRODUCT_BUSINESS,
            PRODUCT_SMS,
            PRODUCT_SCRIBE
    };
    /**
     * isInGracePeriod counts only TRIAL and FULL, matched with exact case, as a grace period; the
     * two expired values and an unset status count as outside it.
     */
    public static final String GRACE_STATUS_TRIAL = "TRIAL";
    public static final String GRACE_STATUS_FULL = "FULL";
    public static final String GRACE_STATUS_EXPIRED_TRIAL = "EXPIREDTRIAL";
    public static final String GRACE_STATUS_EXPIRED_FULL = "EXPIREDFULL";
    public static final String PREF_GRACE_STATUS = "pref.grace.status";

    // Contact sync sources
    public static final String CONTACTS_SOURCE_NONE = "None";
    public static final String CONTACTS_SOURCE_GOOGLE = "Google";

    // User defined greeting settings
    public static final String PREF_GREETING_SETTINGS2_NAME_UID = "pref.greeting_settings2_name_uid";
    public static final String PREF_GREETING_SETTINGS2_NAME_URL = "pref.greeting_settings2_name_url";
    public static final String PREF_GREETING_SETTINGS2_GREETING_LIST_ETAG = "pref.greeting_settings2_greeting_list_etag";
    public static final String PREF_GREETING_SETTINGS2_CLIGREETING_LIST_ETAG = "pref.greeting_settings2_cligreeting_list_etag";
    public static final String PREF_GREETING_SETTINGS2_OUT_OF_OFFICE_SCHEDULE_UID = "pref.greeting_settings2_out_of_office_schedule_uid";
    public static final String PREF_GREETING_SETTINGS2_DEFAULT_GREETING_UID = "pref.greeting_settings2_default_greeting_uid";
    public static final String PREF_GREETING_SETTINGS2_DEFAULT_GREETING_NAME = "pref.greeting_settings2_default_greeting_name";
    public static final String PREF_GREETING_SETTINGS2_DEFAULT_GREETING_TYPE = "pref.greeting_settings2_default_greeting_type";
    public static final String PREF_GREETING_SETTINGS2_SCHEDULED_GREETING_LIST_ETAG = "pref.greeting_settings2_scheduled_greeting_list_etag";
    public static final String PREF_GREETING_SETTINGS2_OUT_OF_OFFICE_ACTIVE = "pref.greeting_settings2_out_of_office_active";

    // Product data
    public static final String PREF_PRODUCT_MIGRATION = "pref_product_migration";
    public static final String PREF_PRODUCT_DATA_CURRENT_ID = "pref.product_data_current_id";
    public static final String PREF_PRODUCT_DATA_UPGRADE_ID = "pref.product_data_upgrade_id";
    public static final String PREF_PRODUCT_DATA_PRODUCT_ORDER = "pref.product_data_product_order";

    // User Credentials preferences
    public static final String PREF_USER_LOGIN = "user_login";
    public static final String PREF_PUSH_ID_FCM = "pref_push_id_fcm";
    public static final String PREF_PUSH_APP_VERSION = "pref_push_app_version";
    public static final String PREF_PUSH_APP_ID = "pref_push_app_id";
    public static final String PREF_DEVICE_ID = "pref_device_id";
    private static final String CONSUMER_KEY = "YOUR_CONSUMER_KEY";
    private static final String CONSUMER_SECRET = "YOUR_CONSUMER_SECRET";
    /**
     * Set from getApplicationContext() in onCreate and null before then; prefs(), getContext(),
     * getGAN and the other helpers that use it depend on that first step.
     */
    private static Context appContext;
    /**
     * Presence of this token is what isSignedIn tests; signOut reads it for the server call and
     * then removes it.
     */
    public static final String PREF_AUTH_TOKEN = "pref_auth_token";
    public static final String PREF_AUTOPLAY = "pref_autoplay";
    public static final String PREF_USER_ID = "pref_user_id";
    public static final String PREF_USER_CLIENT_ID = "pref_user_client_id";
    public static final String PREF_USER_DOMAIN = "user_domain";
    public static final String PREF_USER_PASSWORD = "user_password";
    /**
     * Polling interval stored as a string of seconds, read by startNotificationAlarm with
     * DEFAULT_POLL_TIME as the fallback.
     */
    public static final String PREF_POLLING_TIME = "pref_polling_time";
    public static final String PREF_GAN = "pref_gan";
    public static final String PREF_GGN = "pref_ggn";
    public static final String PREF_USER_PHONENUMBER = "pref_user_phonenumber";
    public static final String PREF_EVERNOTE_SHARE_AUTHORISED = "pref_evernote_share_authorised";
    public static final String PREF_BOX_SHARE_AUTHORISED = "pref_box_share_authorised";
    public static final String PREF_FACEBOOK_SHARE_AUTHORISED = "pref_facebook_share_authorised";
    public static final String PREF_TWITTER_SHARE_AUTHORISED = "pref_twitter_share_authorised";
    public static final String PREF_USER_DID = "pref_user_did";
    public static final String PREF_DISPLAY_USER_DID = "pref_display_user_did";
    public static final String PREF_RPN = "pref_rpn";
    public static final String PREF_DISPLAY_RPN = "pref_deisplay_rpn";
    public static final String PREF_NOTIFIED_MESSAGE_TIMESTAMP = "pref_last_notified_message_timestamp";
    /**
     * setShowMessages writes this int key and PREF_SHOW_MESSAGES_WIDGET, a string copy of the same
     * number, in one apply.
     */
    public static final String PREF_SHOW_MESSAGES = "pref_show_messages";
    public static final String PREF_PREVIOUS_VERSION_NAME = "previous.version.name";
    public static final String PREF_SHOW_MESSAGES_WIDGET = "pref_show_messages_widget";
    public static final String PREF_MAILBOX = "pref_mailbox";
    public static final String PREF_NETWORK_LABEL = "pref_network_label";
    public static final String PREF_NETWORK_VALUE = "pref_network_value";
    public static final String PREF_GREETING_PERSONAL_TIMESTAMP = "pref_greeting_personal_timestamp";
    public static final String PREF_GREETING_NAME_TIMESTAMP = "pref_greeting_name_timestamp";
    public static final String PREF_GREETING_ACTIVE = "pref_greeting_active";
    public static final String PREF_FIRST_NAME = "pref_first_name";
    public static final String PREF_LAST_NAME = "pref_last_name";
    /**
     * Separator used to split the code lists stored under PREF_DIVERT_ALL and
     * PREF_DIVERT_REACTIVATE.
     */
    public static final String COMMA_SEPERATOR = ",";

    // Diverts and reverts
    public static final String PREF_PHONE_DIVERT_LIST_SIZE = "pref_divert_size";
    public static final String PREF_PHONE_DIVERT_LIST_PREFIX = "pref_divert_";
    /**
     * These two keys each hold a single comma-separated list of codes, not an indexed list, and
     * are read by initiateDivertsAll and initiateRevertsAll.
     */
    public static final String PREF_DIVERT_ALL = "pref_divert_all";
    public static final String PREF_DIVERT_REACTIVATE = "pref_divert_reactivate";
    /**
     * Revert lists use the same size-plus-index layout as the divert list, read by
     * initiateReverts.
     */
    public static final String PREF_PHONE_REVERT_LIST_SIZE = "pref_revert_size";
    public static final String PREF_PHONE_REVERT_LIST_PREFIX = "pref_revert_";
    public static final String PREF_UNREAD_COUNT = "pref_unread_count";
    public static final String PREF_EVER_SIGNED_IN_BEFORE = "ever.signed.in.before";
    /**
     * Reset to false by initiateDiverts before it dials anything.
     */
    public static final String PREF_DIVERT_HAS_CHANGED = "pref_divert_changed";
    public static final String PREF_PHONE_DIVERT_CALL_NETWORK = "pref_divert_call";
    public static final String PREF_PHONE_DIVERT_FULL_LIST = "pref_divert_full_list";
    public static final String PREF_COUNTRY_ISO = "pref_country_iso";
    public static final String PREF_LIMITED_CONNECTION_TIMEOUT = "pref_limited_connection_timeout";
    public static final String PREF_DEFAULT_SPEAKER_OUTPUT = "pref_default_speaker_output";

    public static final String PREF_SPAM_BLOCK_COUNT = "pref_spam_block_count";

    // Security Options
    public static final String PREF_SECURITY_ENFORCE_PIN = "pref_access_enforce_pin";
    public static final String PREF_SECURITY_LOG_ACTIVIY = "pref_access_notify";
    public static final String PREF_SECURITY_WEB_ACCESS = "pref_access_web";
    public static final String PREF_SECURITY_VOICE_ACCESS = "pref_access_voice";

    // Features
    public static final String PREF_FEATURE_HULLO = "pref_feature_hullo";
    public static final String PREF_FEATURE_LONG_HULLO = "pref_feature_long_hullo";
    public static final String PREF_FEATURE_CLI_GREETINGS = "pref_feature_cli_greetings";
    public static final String PREF_FEATURE_SCHEDULED_GREETINGS = "pref_feature_scheduled_greetings";
    public static final String PREF_FEATURE_EMAIL_REPLY = "pref_feature_email_reply";
    public static final String PREF_FEATURE_SMS_REPLY = "pref_feature_sms_reply";
    public static final String PREF_FEATURE_MARK_ALL_READ = "pref_feature_mark_all_read";
    public static final String PREF_FEATURE_MESSAGE_SEARCH = "pref_feature_client_search";
    public static final String PREF_FEATURE_SCRIBE = "pref_feature_scribe";
    public static final String PREF_FEATURE_SMS_NOTIFICATIONS = "pref_feature_sms_notification";
    public static final String PREF_FEATURE_SMS_CONTROLS = "pref_feature_sms_controls";
    public static final String PREF_FEATURE_CONTACT_SUBSCRIBERS = "pref_feature_contact_subs";
    public static final String PREF_FEATURE_GOOGLE_CONTACT_SYNC = "pref_feature_google_contacts";
    public static final String PREF_FEATURE_COPY_TO_EMAIL = "pref_feature_copy_to_email";
    public static final String PREF_FEATURE_HIDE_CONTACT_PHOTO = "pref_feature_hide_contact_photo";
    public static final String PREF_FEATURE_VOICE_RETRIEVE = "pref_feature_voice_retreive";
    public static final String PREF_FEATURE_SHARE_EMAIL = "pref_feature_share_email";
    public static final String PREF_FEATURE_SHARE_OTHERS = "pref_feature_share_others";
    public static final String PREF_FEATURE_SHARE_BOX = "pref_feature_box";
    public static final String PREF_FEATURE_SHARE_EVERNOTE_ = "pref_feature_evernote";
    public static final String PREF_FEATURE_BLOCKED_CALLERS = "pre_blocked_callers";
    public static final String PREF_FEATURE_SETTINGS_ACCESS_CONTROL = "pref_feature_settings_access";
    public static final String PREF_FEATURE_SETTINGS_PIN = "pref_feature_settings_pin";
    public static final String PREF_FEATURE_SETTINGS_PASSWORD = "pref_feature_settings_password";

    /**
     * Set to true by setCOS when the class of service becomes trial.
     */
    public static final String PREF_TRIAL_STARTED = "pref_trioal_started";
    public static final String PREF_UPGRADE_URL = "pref_upgrade_url";
    public static final String PREF_IS_TRIAL = "pref_is_trial";

    // Accounts
    public static final String PREF_COS = "pref_cos";
    /**
     * The isCos* checks compare against these values ignoring case; note that COS_LITE holds
     * "paid" and COS_PRO holds "business", so isCosPaid and isCosBusiness test those strings.
     */
    public static final String COS_FREE = "free";
    public static final String COS_LITE = "paid";
    public static final String COS_PRO = "business";
    public static final String COS_TRIAL = "trial";
    public static final String COS_EXPIRED = "expired";
    // Subscriptions
    public static final String PREF_SUBSCRIPTION_RENEWS = "pref_subscription_renews";
    public static final String PREF_SUBSCRIPTION_STARTED = "pref_subscription_started";
    /**
     * Read by isSubscriptionActive and isSubscriptionNoneOrExpired; an unset status makes both of
     * them return false.
     */
    public static final String PREF_SUBSCRIPTION_STATUS = "pref_subscription_status";
    public static final String PREF_SUBSCRIPTION_MARKET_ID = "pref_subscription_market_id";
    public static final String PREF_CONTRACT = "pref_contract";
    public static final String PREF_ACCOUNT_STATUS = "pref_account_status";
    public static final String PREF_CALL_PROTECTION_LEVEL = "pref_protection_level";
    public static final String PREF_CALL_PROTECTION_LEVEL_VOICEMAIL = "voicemail_call_protection";
    public static final String PREF_CALL_PROTECTION_LEVEL_RINGER = "ringer_call_protection";
    public static final String PREF_CALL_PROTECTION_LEVEL_DISABLED = "disabled_call_protection";
    public static final String PREF_VOUCHER_CODE = "pref_voucher_code";
    public static final String PREF_EXPIRES_BADGE = "pref_expires_badge";
    public static final String PREF_CONTACT_PROVIDER_TYPE = "pref_contact_provider_type";
    public static final String PREF_CONTACT_PROVIDER_ID = "pref_contact_provider_id";
    public static final String PREF_ACTIVE_CONTACTS_BOOK = "pref_active_contacts_book";
    /**
     * Written by setActiveContactsBook: false when the book is "None", true for any other value.
     */
    public static final String PREF_CALLER_INFO = "pref_call_info";
    public static final String PREF_VOICEMAIL_MISSED_CALLS = "pref_voicemail_missed_calls";
    // Messages Screen
    public static final String PREF_MESSAGE_LIST_UPDATED_TIME = "pref_message_list_update_time";
    // Globals
    public static final String UNTRANSCRIBED_TRANSCRIPTION = "This person has left you a message that you need to listen to.";
    public static final String GOOGLE_PLAY_STORE_URI = "market://details?id=com.obbero.messaging.android";
    public static final String SUPPORT_NAME = "obbero";
    public static final String SMS_TO = "smsto:";
    /**
     * Evaluates to "smsto:+", the SMS URI prefix followed by the international prefix.
     */
    public static final String SMS_TO_INTERNATIONAL = SMS_TO + INTERNATIONAL_PREFIX;
    public static final String LOG_LIFECYCLE = "HmLifeCycle";
    public static final String INTENT_ACTION_CALL = "android.intent.action.CALL";
    public static final String ALERT_NAMED_VERSION = ".v2";
    public static final String WEBAPI_CONTEXT_FILTER = WEBAPI_CONTEXT + WEBAPI_FILTER;
    public static final String PAID_APP_PACKAGE_NAME = ".paid";
    public static final String PREF_EMAIL_ADDRESS = "pref_email_address";
    public static final String PREF_EMAIL_VERIFIED = "pref_email_verified";
    /**
     * Id of the channel that createNotificationChannel registers on API 26 and above.
     */
    public static final String DEFAULT_NOTIFICATION_CHANNEL_ID = "DEFAULT_CHANNEL_ID";
    /**
     * Cache for the user client id, filled lazily from preferences by getUserClientId, overwritten
     * by setUserClientId and set back to null by signOut.
     */
    static private String userClientId = null;
    /**
     * Cache for the device id; once getUniqueDeviceId has filled it, later calls in this process
     * return it without reading preferences again.
     */
    static private String uniqueDeviceId = null;
    /**
     * In-memory flags with setters and getters only; they are not persisted, so each process start
     * begins with both false.
     */
    static private boolean gcmRegisterFailed = false;
    static private boolean c2dmRegister = false;
    /**
     * Built by setupAnalyticsManagers during onCreate; getAnalyticsManager returns null before
     * that.
     */
    static private AnalyticsManager analyticsManager = null;
    public static final String PREF_ADVERTS_ENABLED = "pref_adverts_enabled";
    public static final String PREF_ADMOB_ID = "pref_admob_id";
    public static final String PREF_REGISTER_PASS = "pref.register_pass";
    public static final String PREF_SUBMIT_PASS = "pref.submit_pass";
    public static final String PREF_SUPPORTED_PASS = "pref.supported_pass";
    public static final String PREF_LAST_REQUEST_REVIEW_DATE = "pref_last_request_review_date";
    public static final String PREF_REQUEST_RATING = "pref_request_rating";
    public static final String PREF_COPY_TO_EMAIL = "pref_copy_to_email";
    public static final String PREF_SHOW_CONTACT_PHOTO = "pref_contact_photo";
    public static final String PREF_CONTACTS_UPLOAD = "pref_contacts_upload";
    public static final String PREF_SMS_NOTIFICATIONS = "pref_sms_notifications";
    public static final String PREF_SCRIBE_ENABLED = "pref_scribe_enabled";
    public static final String PREF_SCRIBE_PREVIEW = "pref_scribe_preview";
    /**
     * Evaluated once when the class is loaded, as the device product name and model joined by a
     * pipe.
     */
    public static final String DEVICE_MAKE_MODEL = Build.PRODUCT + "|" + Build.MODEL;
    public static final String PREF_PUSH_ID = "pref_push_id";
    public static final String PREF_PUSH_SUBMITTED = "pref_push_submitted";
    public static final String PREF_PUSH_NOTIFICATION = "pref_push_notification";
    /**
     * Greeting type values; PREF_GREETING_SETTINGS2_DEFAULT_GREETING_TYPE stores which kind is the
     * default.
     */
    public static final String GREETING_TYPE_NAME = "name";
    public static final String GREETING_TYPE_DEFAULT = "default";
    public static final String GREETING_TYPE_PERSONAL = "personal";

    /**
     * appContext holds the result of getApplicationContext() called on this application, which is
     * this HmApplication instance, so the cast holds once onCreate has run; before that it returns
     * null.
     */
    public static HmApplication getContext() {
        return (HmApplication) appContext;
    }

    public static AnalyticsManager getAnalyticsManager() {
        return analyticsManager;
    }

    /**
     * The order of steps matters: appContext must be set before setupAnalyticsManagers, which
     * calls prefs(), and the analytics manager must exist before it is used to link the user id
     * and set properties.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        //Hack to kitkat issue with VectorDrawables
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        }

        appContext = HmApplication.this.getApplicationContext();

        createNotificationChannel();

        // The same default preferences file that prefs() returns, taken here through the
        // application instance directly.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(HmApplication.this);

        setupAnalyticsManagers(this);

        // With no stored user id, analytics is linked to the fixed id "NOT_LOGGED_IN".
        String userLogin = preferences.getString(PREF_USER_ID, "NOT_LOGGED_IN");
        analyticsManager.linkUserId(userLogin);
        // Both properties are set again on every launch.
        analyticsManager.setUserProperty(appContext, "is_app_live", true);
        analyticsManager.setUserProperty(appContext, "environment", "default");

        Log.i(LOG_LIFECYCLE, "APPLICATION START");

        //Only do this once
        if (prefs().getBoolean("FIRST_RUN_523", true)) {
            if (isSignedIn()) {
                HmCoreService.getInstance().refreshMessageList();
            }

            prefs().edit().putBoolean("FIRST_RUN_523", false).apply();
        }

        // Detect a fresh install or an upgrade from the stored version name
        String appVersion = prefs().getString(PREF_PREVIOUS_VERSION_NAME, "");

        // An absent stored name makes getString return the default literal passed above, which
        // marks a fresh install; a stored name other than 5.3.6, compared ignoring case, marks an
        // upgrade; 5.3.6 itself marks an ordinary restart.
        if ("" == appVersion) {
            _isFirstRunAfterFreshInstall = true;
            _isFirstRunAfterUpgrade = false;
        } else {
            _isFirstRunAfterFreshInstall = false;
            _isFirstRunAfterUpgrade = !appVersion.equalsIgnoreCase("5.3.6");
        }
        // Stores the running version straight away, so the next launch compares equal and is not
        // treated as an upgrade again.
        prefs().edit().putString(PREF_PREVIOUS_VERSION_NAME, "5.3.6").apply();

        boolean everSignedIn = prefs().getBoolean(PREF_EVER_SIGNED_IN_BEFORE, false);

        // Runs on a fresh install or after an upgrade: logs app.started and resets the
        // message-view counter property to 0.
        if (_isFirstRunAfterFreshInstall || _isFirstRunAfterUpgrade) {
            analyticsManager.logEvent(appContext, "app.started");
            analyticsManager.setUserProperty(appContext, "message_views_since_install", 0);
        }
    }

    /**
     * Logs a Firebase screen_view event that carries the given screen name and the activity's
     * local class name as the screen class.
     */
    public static void sendScreenView(Activity activity, String screenName) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, activity.getLocalClassName());
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
    }

    /**
     * Reads the polling interval from preferences, falling back to "900" seconds, and hands it to
     * the overload below.
     */
    public static void startNotificationAlarm(Context context, boolean forceStart) {
        SharedPreferences preferences = prefs();
        startNotificationAlarm(forceStart, preferences.getString(PREF_POLLING_TIME, DEFAULT_POLL_TIME));
    }

    /**
     * The checks run in this order: with push enabled nothing is scheduled or cancelled, then a
     * signed-out user is skipped, and only after both does the interval decide between scheduling
     * and cancelling polling.
     */
    public static void startNotificationAlarm(boolean forceStart, String pollTime) {

        if (isPushEnabled()) {
            Log.i(TAG, "Push is enabled");
            return;
        }

        if (!isSignedIn()) {
            Log.i(TAG, "Cancel polling start as we are not signed in");
            return;
        }

        Log.i(LOG_LIFECYCLE, "Starting Poll Worker");

        // Stays 0 when pollTime is null or not a number, because the NumberFormatException is
        // swallowed, and a 0 interval leads to cancellation below.
        long poolingTime = 0l;

        try {
            poolingTime = Long.parseLong(pollTime);
        } catch (NumberFormatException e) {

        }

        // A zero interval, whether stored or left after a failed parse, cancels any running poll
        // work.
        if (poolingTime == 0) {
            // a zero interval disables polling
            stopNotificationAlarm();
            return;
        }

        // The worker runs only while a network connection is available.
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        // The interval in seconds becomes milliseconds, e.g. 900 s gives 900000 ms; WorkManager
        // raises any periodic interval shorter than its 15-minute minimum up to that minimum. A
        // worker that asks for a retry waits 10 s, then 20 s, then 30 s and so on under the linear
        // backoff.
        PeriodicWorkRequest workRequest = new PeriodicWorkRequest.Builder(
                HmMessagePollWorker.class,
                poolingTime * 1000,
                TimeUnit.MILLISECONDS)
                .setConstraints(constraints)
                // Set the Backoff timer
                .setBackoffCriteria(BackoffPolicy.LINEAR, 10000, TimeUnit.MILLISECONDS)
                .build();

        // REPLACE under the fixed name "MessagePollWorker" means each call swaps out any existing
        // schedule, so there is at most one poll worker at a time.
        WorkManager
                .getInstance(getContext())
                .enqueueUniquePeriodicWork("MessagePollWorker", ExistingPeriodicWorkPolicy.REPLACE, workRequest);
    }

    /**
     * Cancels the work by the same unique name that startNotificationAlarm enqueues it under;
     * nothing happens if no such work is queued.
     */
    public static void stopNotificationAlarm() {

        Log.i(LOG_LIFECYCLE, "Stopping Poll Worker");

        WorkManager
                .getInstance(getContext())
                .cancelUniqueWork("MessagePollWorker");
    }

    /**
     * Signed in means an auth token is stored; signOut removes it, which makes this false.
     */
    public static boolean isSignedIn() {
        SharedPreferences preferences = prefs();
        return preferences.getString(PREF_AUTH_TOKEN, null) != null;
    }

    // Polling is only started when push is not enabled.
    public static boolean isPushEnabled() {
        return prefs().getBoolean(PREF_PUSH_NOTIFICATION, false);
    }

    /**
     * Persisted flag saying whether the push registration has been submitted; false until
     * setPushSubmitted(true).
     */
    public static boolean isPushSubmitted() {
        return prefs().getBoolean(PREF_PUSH_SUBMITTED, false);
    }

    public static void setPushSubmitted(boolean v) {
        prefs().edit().putBoolean(PREF_PUSH_SUBMITTED, v).apply();
    }

    /**
     * Any value other than exactly "None", null included, switches caller info on; the book name
     * is then stored in the same apply.
     */
    public static void setActiveContactsBook(String activeContactsBook) {
        SharedPreferences.Editor edit = prefs().edit();
        if ("None".equals(activeContactsBook)) {
            edit.putBoolean(PREF_CALLER_INFO, false);
        } else {
            edit.putBoolean(PREF_CALLER_INFO, true);
        }
        edit.putString(PREF_ACTIVE_CONTACTS_BOOK, activeContactsBook).apply();
    }

    /**
     * Dials each stored revert code in index order, reading pref_revert_0 up to pref_revert_(size
     * − 1); with a size of 0 the task does nothing.
     */
    public static void initiateReverts(Context activityContext) {

        final Context context = activityContext;

        //sanity check we have a runtime permission
        if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // Unlike the other helpers, this reads the default preferences through the given context
        // rather than prefs(); it is the same file.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        // The count is read once here, before the task runs, so an index key that is missing later
        // is simply skipped inside the loop.
        final int iterations = settings.getInt(PREF_PHONE_REVERT_LIST_SIZE, 0);

        HmCoreService.execute(() -> {
            if (iterations != 0) {
                // The start call here and the finish call in the finally block use the same code,
                // so the pair stays matched even when the loop is interrupted or startActivity
                // throws.
                HmObserve.startServiceActivity(2601);
                int index = 0;
                try {
                    int i;
                    while (index < iterations) {
                        // i takes the current index and index moves one ahead, so the sleep check
                        // below sees whether another code remains.
                        i = index++;
                        String e = settings.getString(PREF_PHONE_REVERT_LIST_PREFIX + i, null);
                        if (e != null) {
                            // A # in a tel: URI would begin the fragment and be cut from the
                            // number, so it is encoded first; "12#" is dialled as "tel:12%23".
                            String s2 = e.replaceAll("#", "%23");
                            context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(PREFIX_PHONENUMBER_FOR_DIALING + s2)));
                        }
                        // The pause is only between calls, not after the last one: three codes
                        // wait 2 × 4 s = 8 s in all.
                        if (index < iterations) {
                            Thread.sleep(4000);
                        }
                    }
                } catch (InterruptedException e) {
                    // An interrupt ends the loop, so any codes not yet dialled are skipped.
                    Log.e(TAG, "Deactivation interrupted");
                } finally {
                    HmObserve.finishServiceActivity(2601);
                }
            }
        });
    }

    /**
     * Returns the stored GAN when there is one; otherwise it looks up a string resource named
     * after the user's domain, and returns an empty string if that resource is absent.
     */
    public static String getGAN() {
        SharedPreferences preferences = prefs();
        String gan = preferences.getString(PREF_GAN, null);
        if (gan == null) {
            Resources resources = appContext.getResources();
            // With no stored domain the name becomes "string/default_gan_null"; getIdentifier
            // returns 0 for it and the lookup below throws NotFoundException, giving "".
            String countryDomain = preferences.getString(PREF_USER_DOMAIN, null);
            String defaultGanName =
                    DEFAULT_GAN_PREFIX
                            + countryDomain;
            // The type argument is null because the name already carries its "string/" type part.
            int defaultGanResourceId = resources.getIdentifier(defaultGanName, null, appContext.getPackageName());
            try {
                gan = resources.getString(defaultGanResourceId);
            } catch (Resources.NotFoundException e) {
                return "";
            }
        }
        // A value found in resources is returned but not stored, so the lookup is repeated on each
        // call until PREF_GAN is set.
        return gan;
    }

    /**
     * Sends an explicit broadcast to the widget provider with its update action, asking the
     * home-screen widget to refresh.
     */
    public static void updateAppWidget() {
        Intent i = new Intent(getContext(), HmSmallAppWidgetProvider.class);
        i.setAction("com.obbero.messaging.android.appwidget.UPDATE");
        appContext.sendBroadcast(i);
    }

    public static File getExternalStorageDir() {
        // getExternalCacheDir returns null when shared storage is not available, so callers may
        // receive null.
        return appContext.getExternalCacheDir();
    }

    /**
     * Returns 0 when no timeout has been stored.
     */
    public static int getLimitedConnectionTimeout() {
        SharedPreferences preferences = prefs();
        return preferences.getInt(PREF_LIMITED_CONNECTION_TIMEOUT, 0);
    }

    /**
     * An unset class of service reads as "", so every isCos* check returns false before the server
     * has set one.
     */
    public static boolean isCosTrial() {
        SharedPreferences preferences = prefs();
        String cos = preferences.getString(PREF_COS, "");
        return COS_TRIAL.equalsIgnoreCase(cos);
    }

    public static boolean isCosFree() {
        SharedPreferences preferences = prefs();
        String cos = preferences.getString(PREF_COS, "");
        return COS_FREE.equalsIgnoreCase(cos);
    }

    /**
     * Only the status "ACTIVE", in any case, counts as active.
     */
    public static boolean isSubscriptionActive() {
        SharedPreferences preferences = prefs();
        String subscriptionStatus = preferences.getString(PREF_SUBSCRIPTION_STATUS, "");
        return "ACTIVE".equalsIgnoreCase(subscriptionStatus);
    }

    /**
     * EXPIRED, NONE and CANCELLED count, in any case; an unset status is in neither this group nor
     * the active one.
     */
    public static boolean isSubscriptionNoneOrExpired() {
        SharedPreferences preferences = prefs();
        String subscriptionStatus = preferences.getString(PREF_SUBSCRIPTION_STATUS, "");
        return "EXPIRED".equalsIgnoreCase(subscriptionStatus)
                || "NONE".equalsIgnoreCase(subscriptionStatus)
                || "CANCELLED".equalsIgnoreCase(subscriptionStatus);
    }

    public static boolean isCosPaid() {
        SharedPreferences preferences = prefs();
        String cos = preferences.getString(PREF_COS, "");
        return COS_LITE.equalsIgnoreCase(cos);
    }

    public static boolean isCosBusiness() {
        SharedPreferences preferences = prefs();
        String cos = preferences.getString(PREF_COS, "");
        return COS_PRO.equalsIgnoreCase(cos);
    }

    /**
     * Copies all 24 server feature flags into their preference keys in one apply, so readers see
     * either the old set or the new one; hasFeature reads them back.
     */
    public static void setFeatures(Hm2Settings.FeaturesFlags features) {
        SharedPreferences.Editor edit = prefs().edit();

        edit.putBoolean(PREF_FEATURE_BLOCKED_CALLERS, features.BlockedCallers);
        edit.putBoolean(PREF_FEATURE_CLI_GREETINGS, features.CLIGreetings);
        edit.putBoolean(PREF_FEATURE_COPY_TO_EMAIL, features.CopyToEmail);
        edit.putBoolean(PREF_FEATURE_EMAIL_REPLY, features.EmailReply);
        edit.putBoolean(PREF_FEATURE_HIDE_CONTACT_PHOTO, features.HideContactPhotoInMessageList);
        edit.putBoolean(PREF_FEATURE_LONG_HULLO, features.LongHullo);
        edit.putBoolean(PREF_FEATURE_MARK_ALL_READ, features.MarkAllRead);
        edit.putBoolean(PREF_FEATURE_SCRIBE, features.Scribe);
        edit.putBoolean(PREF_FEATURE_SHARE_EMAIL, features.ShareEmail);
        edit.putBoolean(PREF_FEATURE_SHARE_OTHERS, features.ShareOthers);
        edit.putBoolean(PREF_FEATURE_VOICE_RETRIEVE, features.VoiceRetrieve);
        edit.putBoolean(PREF_FEATURE_HULLO, features.SendHullo);
        edit.putBoolean(PREF_FEATURE_SHARE_BOX, features.ShareBox);
        edit.putBoolean(PREF_FEATURE_SHARE_EVERNOTE_, features.ShareEvernote);
        edit.putBoolean(PREF_FEATURE_SMS_NOTIFICATIONS, features.SMSNotifications);
        edit.putBoolean(PREF_FEATURE_CONTACT_SUBSCRIBERS, features.ContactSubscribers);
        edit.putBoolean(PREF_FEATURE_GOOGLE_CONTACT_SYNC, features.GoogleContactSync);
        edit.putBoolean(PREF_FEATURE_SETTINGS_PASSWORD, features.SettingsPassword);
        edit.putBoolean(PREF_FEATURE_SETTINGS_PIN, features.SettingsPIN);
        edit.putBoolean(PREF_FEATURE_SETTINGS_ACCESS_CONTROL, features.SettingsAccessControl);
        edit.putBoolean(PREF_FEATURE_MESSAGE_SEARCH, features.MessageSearch);
        edit.putBoolean(PREF_FEATURE_SCHEDULED_GREETINGS, features.ScheduledGreetings);
        edit.putBoolean(PREF_FEATURE_SMS_REPLY, features.SMSReply);
        edit.putBoolean(PREF_FEATURE_SMS_CONTROLS, features.SMSControls);
        edit.apply();
    }

    /**
     * Returns false for any key that has never been written, so a feature stays off until
     * setFeatures has stored it.
     */
    public static boolean hasFeature(String key) {
        SharedPreferences sharedPreferences = prefs();
        return sharedPreferences.getBoolean(key, false);
    }

    /**
     * The server sign-out call takes the token before the editor below removes it, and the local
     * data is wiped after that call has been made.
     */
    public static void signOut() {
        SharedPreferences sharedPreferences = prefs();
        // Pending network tasks are cancelled before the sign-out request is queued and before the
        // preferences and message list are wiped, so a late response can't write data back for the
        // signed-out user.
        HmNetworkIOManager.instance().cancelAllTasks();
        // Sign out on the server with the API token
        HmServiceCall.signOut(sharedPreferences.getString(PREF_AUTH_TOKEN, null));

        // need to save some preferences ...
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // Writing null for a string key removes it, so isSignedIn returns false after this apply.
        edit.putString(PREF_AUTH_TOKEN, null);
        // These puts survive the clear() that follows, because an editor applies clear() before
        // its puts whatever order they were called in; the GGN and what's-new values are carried
        // over, and the ever-signed-in flag is set.
        edit.putBoolean(PREF_EVER_SIGNED_IN_BEFORE, true);
        edit.putString(PREF_GGN, sharedPreferences.getString(PREF_GGN, null));
        edit.putBoolean(PREF_WHATS_NEW, sharedPreferences.getBoolean(PREF_WHATS_NEW, false));
        // Wipes every other key in the default preferences, including the device id, products,
        // class of service and feature flags; the separate "pref_gcm" file is a different
        // preferences file and is left as it is.
        edit.clear().apply();
        //clear the message list resources
        HmMessageListManager.instance().clearMessageList();
        HmContactSubscriberResource.clearContactSubscribers(appContext);
        // Dropping the cached id makes the next getUserClientId read from the now cleared
        // preferences, which gives null.
        userClientId = null;
        // The widget is refreshed after the message list has been cleared, so it can reflect the
        // emptied list.
        updateAppWidget();
        // A failure here is swallowed so that sign-out still goes on to remove the web cookies.
        try {
            stopNotificationAlarm();
        } catch (Throwable t) {
            // ignore
        }
        try {
            // The sync manager instance is created before CookieManager is used; any failure is
            // swallowed, and sign-out has already cleared its local state by this point.
            CookieSyncManager.createInstance(appContext);
            CookieManager.getInstance().removeAllCookie();
        } catch (Throwable t) {
            // ignore
        }
    }

    public static boolean isBoxShareEnabled() {
        return false;//TODO box is disabled for now
    }

    /**
     * Reads the stored authorisation flag; false when it has never been set.
     */
    public static boolean isBoxShareAuthorised() {
        SharedPreferences sharedPreferences = prefs();
        return sharedPreferences.getBoolean(PREF_BOX_SHARE_AUTHORISED, false);
    }

    public static boolean isEmailShareEnabled() {
        return true;
    }

    public static boolean isEvernoteShareEnabled() {
        return false;
    }

    /**
     * The Evernote session built by the SDK; getInstance() returns null while none has been built.
     */
    public static com.evernote.client.android.EvernoteSession getEvernoteSession() {
        return com.evernote.client.android.EvernoteSession.getInstance();
    }

    /**
     * False unless the migration flag has been stored as true.
     */
    public static boolean isProductMigration() {
        SharedPreferences sharedPreferences = prefs();
        return sharedPreferences.getBoolean(PREF_PRODUCT_MIGRATION, false);
    }

    /**
     * Reads preferences only while the cache is null; a stored null keeps the cache null, so
     * preferences are read again on the next call.
     */
    public static String getUserClientId() {
        if (userClientId == null) {
            SharedPreferences sharedPreferences = prefs();
            userClientId = sharedPreferences.getString(PREF_USER_CLIENT_ID, null);
        }
        return userClientId;
    }

    /**
     * Updates the cache and the stored value together, so later reads agree with each other.
     */
    public static void setUserClientId(String uid) {
        userClientId = uid;
        SharedPreferences sharedPreferences = prefs();
        sharedPreferences.edit().putString(PREF_USER_CLIENT_ID, userClientId).apply();
    }

    /**
     * Generated on first use as a random UUID and stored. The cached copy outlives signOut's clear
     * for the rest of the process; after a restart with the key wiped, a new UUID is generated and
     * stored.
     */
    public static String getUniqueDeviceId() {
        if (uniqueDeviceId == null) {
            SharedPreferences preferences = prefs();
            uniqueDeviceId = preferences.getString(PREF_DEVICE_ID, null);
            // have to generate a new id ...
            if (uniqueDeviceId == null) {
                uniqueDeviceId = UUID.randomUUID().toString();
                preferences.edit().putString(PREF_DEVICE_ID, uniqueDeviceId).apply();
            }
        }
        return uniqueDeviceId;
    }

    /**
     * Works like initiateReverts over the divert list, but reads through prefs() and dials from
     * the given activity.
     */
    public static void initiateDiverts(final Activity activityContext) {

        final Activity context = activityContext;
        //sanity check we have a runtime permission
        if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        final SharedPreferences settings = prefs();
        // The changed flag is reset before the task is queued, even when the list turns out to be
        // empty.
        settings.edit().putBoolean(HmApplication.PREF_DIVERT_HAS_CHANGED, false).apply();
        final int iterations = settings.getInt(PREF_PHONE_DIVERT_LIST_SIZE, 0);

        HmCoreService.execute(() -> {
            if (iterations != 0) {
                HmObserve.startServiceActivity(2600);
                int index = 0;
                try {
                    int i;
                    while (index < iterations) {
                        i = index++;
                        String e = settings.getString(PREF_PHONE_DIVERT_LIST_PREFIX + i, null);
                        if (e != null) {
                            String s2 = e.replaceAll("#", "%23");
                            context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(PREFIX_PHONENUMBER_FOR_DIALING + s2)));
                        }
                        if (index < iterations) {
                            Thread.sleep(4000);
                        }
                    }
                } catch (InterruptedException e) {
                    Log.e(TAG, "Activation interrupted");
                } finally {
                    HmObserve.finishServiceActivity(2600);
                }
            }
        });
    }

    /**
     * Dials every code in the comma-separated PREF_DIVERT_ALL list; with no stored list, or
     * without CALL_PHONE permission, it returns without dialling.
     */
    public static void initiateDivertsAll(final Activity activityContext) {

        //sanity check we have a runtime permission
        if (ActivityCompat.checkSelfPermission(activityContext, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        final SharedPreferences settings = prefs();
        String divertCodes = settings.getString(PREF_DIVERT_ALL, null);
        if (divertCodes == null) {
            return;
        }
        // "A,B" gives two codes dialled 4 s apart; split drops trailing empty pieces, so "A,B,"
        // also gives two.
        String[] numbers = divertCodes.split(HmApplication.COMMA_SEPERATOR);
        final int iterations = numbers.length;

        HmCoreService.execute(() -> {
            if (iterations != 0) {
                // Uses its own code for the paired start and finish calls, distinct from those of
                // the indexed divert and revert lists.
                HmObserve.startServiceActivity(2602);
                int index = 0;
                try {
                    int i;
                    while (index < iterations) {
                        i = index++;
                        String e = numbers[i];
                        if (e != null) {
                            String s2 = e.replaceAll("#", "%23");
                            activityContext.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(PREFIX_PHONENUMBER_FOR_DIALING + s2)));
                        }
                        if (index < iterations) {
                            Thread.sleep(4000);
                        }
                    }
                } catch (InterruptedException e) {
                    Log.e(TAG, "Activation do not disturb interrupted");
                } finally {
                    HmObserve.finishServiceActivity(2602);
                }
            }
        });
    }

    /**
     * Mirror of initiateDivertsAll for the comma-separated PREF_DIVERT_REACTIVATE list, with its
     * own code for the paired start and finish calls.
     */
    public static void initiateRevertsAll(final Activity activityContext) {
        //sanity check we have a runtime permission
        if (ActivityCompat.checkSelfPermission(activityContext, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        final SharedPreferences settings = prefs();
        String reactivateCodes = settings.getString(PREF_DIVERT_REACTIVATE, null);
        if (reactivateCodes == null) {
            return;
        }
        String[] numbers = reactivateCodes.split(HmApplication.COMMA_SEPERATOR);
        final int iterations = numbers.length;

        HmCoreService.execute(() -> {
            if (iterations != 0) {
                HmObserve.startServiceActivity(2603);
                int index = 0;
                try {
                    int i;
                    while (index < iterations) {
                        i = index++;
                        String e = numbers[i];
                        if (e != null) {
                            String s2 = e.replaceAll("#", "%23");
                            activityContext.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(PREFIX_PHONENUMBER_FOR_DIALING + s2)));
                        }
                        if (index < iterations) {
                            Thread.sleep(4000);
                        }
                    }
                } catch (InterruptedException e) {
                    Log.e(TAG, "Deactivation do not disturb interrupted");
                } finally {
                    HmObserve.finishServiceActivity(2603);
                }
            }
        });
    }

    /**
     * Depends only on the class of service: adverts show unless it is paid or business; stored
     * product flags play no part.
     */
    public static boolean isAdvertEnabled() {
        return !hasPaidOrBusiness();
    }

    /**
     * @return whether the long hullo feature is available.
     */
    public static boolean isLongHulloEnabled() {
        // Decided by the class of service, not by the PREF_FEATURE_LONG_HULLO flag that
        // setFeatures stores.
        return hasPaidOrBusiness();
    }

    /**
     * Each of these wrappers reads one server feature flag through hasFeature, so it is false
     * until setFeatures has stored true for it.
     */
    public static boolean isScheduledGreetingsEnabled() {
        return hasFeature(HmApplication.PREF_FEATURE_SCHEDULED_GREETINGS);
    }

    public static boolean isIndividualGreetingsEnabled() {
        return hasFeature(HmApplication.PREF_FEATURE_CLI_GREETINGS);
    }

    public static boolean isBlockedCallerEnabled() {
        return hasFeature(HmApplication.PREF_FEATURE_BLOCKED_CALLERS);
    }

    public static boolean isMarkAllReadEnabled() {
        return HmApplication.hasFeature(PREF_FEATURE_MARK_ALL_READ);
    }

    public static boolean isSearchFeatureEnabled() {
        return HmApplication.hasFeature(PREF_FEATURE_MESSAGE_SEARCH);
    }

    public static boolean isScribeFeatureEnabled() {
        return HmApplication.hasFeature(PREF_FEATURE_SCRIBE);
    }

    public static boolean isSmsNotificationControlEnabled() {
        return HmApplication.hasFeature(PREF_FEATURE_SMS_CONTROLS);
    }

    /**
     * A null value is ignored and leaves the stored class unchanged; any other value is stored
     * before the comparison below.
     */
    public static void setCOS(String newCOSValue) {
        if (newCOSValue == null) {
            return;
        }

        SharedPreferences sharedPreferences = prefs();
        String currentCOSValue = sharedPreferences.getString(PREF_COS, "");
        // Written first so that the isCosTrial() calls below read the new value.
        sharedPreferences.edit().putString(PREF_COS, newCOSValue).apply();
        // A change from a non-empty value, compared case-sensitively, is logged and broadcast;
        // moving to trial also sets the trial-started flag. For example "free" → "trial" does
        // both, while "trial" → "trial" does nothing.
        if (TextUtils.isEmpty(currentCOSValue) == false && !currentCOSValue.equals(newCOSValue)) {
            Log.i(TAG, String.format("setCOS: COS Changed from [%s] to [%s]", currentCOSValue, newCOSValue));
            if (isCosTrial()) {
                prefs().edit().putBoolean(PREF_TRIAL_STARTED, true).apply();
            }
            HmObserve.broadcastUpdate(6001, newCOSValue);
        } else if (TextUtils.isEmpty(currentCOSValue) && isCosTrial()) {
            prefs().edit().putBoolean(PREF_TRIAL_STARTED, true).apply();
            HmObserve.broadcastUpdate(6001, newCOSValue);
        }
    }

    /**
     * True for a class of service of "paid" or "business", ignoring case.
     */
    public static boolean hasPaidOrBusiness() {
        return isCosPaid() || isCosBusiness();
    }

    /**
     * For business and paid, a matching class of service is enough; otherwise, and for sms and
     * scribe, the stored boolean under the product id decides.
     */
    public static boolean hasProduct(String productKey) {
        if (PRODUCT_BUSINESS.equals(productKey) && isCosBusiness()) {
            return true;
        }

        if (PRODUCT_PAID.equals(productKey) && (isCosPaid() )) {
            return true;
        }

        SharedPreferences sharedPreferences = prefs();
        // The product id itself is the preference key, e.g. "com.obbero.sms" → true.
        return sharedPreferences.getBoolean(productKey, false);
    }

    /**
     * A product already held, whether through a stored flag or the class of service, is left as it
     * is and not broadcast again.
     */
    public static void addProduct(String productKey) {
        if (!hasProduct(productKey)) {
            prefs().edit().putBoolean(productKey, true).apply();
            HmObserve.broadcastUpdate(1710, productKey);
        }
    }

    /**
     * Returns true whenever hasProduct was true, which for paid and business includes a match
     * through the class of service alone; the stored flag is removed whether or not one existed.
     */
    public static boolean removeProduct(String productKey) {
        if (hasProduct(productKey)) {
            prefs().edit().remove(productKey).apply();
            return true;
        }
        return false;
    }

    /**
     * For example, "com.obbero.paid,com.obbero.sms" adds paid and sms, and removes business
     * and scribe if they were held. Ids are matched exactly, so spaces after commas stop a match.
     */
    public static List<String> setProducts(String productCsvList) {
        // for every possible product not in list remove
        final String[] products = productCsvList.split(",");

        // Collects only products that were actually held and are now removed; products already
        // absent are not listed.
        List<String> inActiveProducts = new ArrayList<>();
        for (String productKey : PRODUCT_LIST_ALL) {
            boolean match = false;
            for (String p : products) {
                if (productKey.equals(p)) {
                    match = true;
                    break;
                }
            }
            if (match) {
                addProduct(productKey);
            } else {
                if (removeProduct(productKey)) {
                    inActiveProducts.add(productKey);
                }
            }
        }

        Iterator<String> iterator = inActiveProducts.iterator();
        while (iterator.hasNext()) {
            String productKey = iterator.next();
            boolean paidOrScribe = PRODUCT_PAID.equals(productKey) || PRODUCT_SCRIBE.equals(productKey);
            // When business is still held, the removal of paid or scribe is not broadcast and is
            // dropped from the returned list; every other removal is broadcast.
            if (!paidOrScribe || !hasProduct(PRODUCT_BUSINESS)) {
                HmObserve.broadcastUpdate(1711, productKey);
            } else {
                iterator.remove();
            }

            // Losing business sets the display count to 50 if paid is still held, or to 10
            // otherwise, updating the list manager and the stored values.
            if (PRODUCT_BUSINESS.equals(productKey)) {
                if (hasProduct(PRODUCT_PAID)) {
                    HmMessageListManager.instance().setMessageDisplayCount(MAX_SHOW_MESSAGES_PAID);
                    setShowMessages(MAX_SHOW_MESSAGES_PAID);
                } else {
                    HmMessageListManager.instance().setMessageDisplayCount(MAX_SHOW_MESSAGES);
                    setShowMessages(MAX_SHOW_MESSAGES);
                }
            }
            // This step also runs for a paid entry just dropped from the list, and does nothing
            // there because business is still held.
            if (PRODUCT_PAID.equals(productKey)) {
                // without business, fall back to the free message count
                if (!hasProduct(PRODUCT_BUSINESS)) {
                    HmMessageListManager.instance().setMessageDisplayCount(MAX_SHOW_MESSAGES);
                    setShowMessages(MAX_SHOW_MESSAGES);
                }
            }
        }
        // Held paid and business with the list "com.obbero.paid": business is removed, broadcast
        // and returned as the only item, and the count becomes 50.
        return inActiveProducts;
    }

    public static String getVoucher() {
        SharedPreferences sharedPreferences = prefs();
        // Null when no voucher has been stored.
        return sharedPreferences.getString(PREF_VOUCHER_CODE, null);
    }

    public static SharedPreferences getGCMPreferences() {
        // A separate preferences file from the default one, so the clear() in signOut does not
        // touch it.
        return appContext.getSharedPreferences("pref_gcm", Context.MODE_PRIVATE);
    }

    public static void setPushId( String registrationId) {
        // Save the push id
        SharedPreferences sharedPreferences = prefs();
        // Stored under the FCM key that getPushId reads first.
        sharedPreferences.edit().putString(PREF_PUSH_ID_FCM, registrationId).apply();
    }

    public static void setPushEnabled(boolean enabled) {
        SharedPreferences sharedPreferences = prefs();
        // isPushEnabled reads this flag, and startNotificationAlarm returns without scheduling
        // while it is true.
        sharedPreferences.edit().putBoolean(PREF_PUSH_NOTIFICATION, enabled).apply();
    }

    /**
     * Returns the stored token. When none is stored, it starts a token request and returns null
     * for this call; the token arrives later through the listener.
     */
    public static String getPushId() {
        SharedPreferences sharedPreferences = prefs();
        String registrationId = sharedPreferences.getString(PREF_PUSH_ID_FCM, null);
        if (registrationId == null) {
            Log.i(TAG, "getPushId: Push id not found requesting a new one");

            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(task -> {
                        // A failed request is logged and nothing is stored, so a later call with
                        // no token stored starts a new request.
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "getToken failed", task.getException());
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();

                        setPushId(token);
                        // KEEP leaves an upload already queued under the same name in place, so
                        // repeated requests do not pile up work.
                        uploadPushId(token, ExistingWorkPolicy.KEEP);
                    });


        }

        // The token last given to the analytics manager is kept under its own key, so
        // setFirebaseToken is called only when the returned value differs from it.
        if ( ! prefs().getString( "pref_push_id_fcm_braze", "").equals( registrationId) ) {
            prefs().edit().putString("pref_push_id_fcm_braze", registrationId).apply();
            getAnalyticsManager().setFirebaseToken(appContext, registrationId);
        }

        return registrationId;
    }

    /**
     * Uploads the push token through HmPushIdUploadWorker once the network is up; the policy says
     * what becomes of an upload that is still pending.
     */
    public static void uploadPushId(String token, ExistingWorkPolicy policy) {
        // The worker receives the token under the input key "token".
        Data authenticateInput = new Data.Builder()
                .putString("token", token)
                .build();

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        // Runs once a network is connected; a retry waits 10 s, 20 s, 30 s and so on under the
        // linear backoff.
        OneTimeWorkRequest pushIdUploadWorkRequest = new OneTimeWorkRequest.Builder(HmPushIdUploadWorker.class)
                .setInputData(authenticateInput)
                .setConstraints(constraints)
                // Set the Backoff timer
                .setBackoffCriteria(BackoffPolicy.LINEAR, 10000, TimeUnit.MILLISECONDS)
                .build();

        // Unique work named "pushidupload": REPLACE cancels a pending upload in favour of this
        // one, KEEP keeps the pending one and drops this request.
        WorkManager
                .getInstance(getContext())
                .enqueueUniqueWork("pushidupload", policy, pushIdUploadWorkRequest);
    }

    public static void setGCMRegisterFailed(boolean b) {
        gcmRegisterFailed = b;
    }

    public static boolean isGCMRegisterFailed() {
        return gcmRegisterFailed;
    }

    public static void setC2dmRegister(boolean mC2mRegistered) {
        c2dmRegister = mC2mRegistered;
    }

    public static boolean isC2dmRegister() {
        return c2dmRegister;
    }

    /**
     * Stores the count as an int and as a string copy for the widget; both are written in the same
     * apply.
     */
    public static void setShowMessages(int showValue) {
        SharedPreferences.Editor edit = prefs().edit();
        edit.putInt(PREF_SHOW_MESSAGES, showValue);
        edit.putString(PREF_SHOW_MESSAGES_WIDGET, Integer.toString(showValue)).apply();
    }

    /**
     * Needs appContext, which onCreate sets; it returns the same default preferences file that
     * onCreate and initiateReverts read.
     */
    public static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    /**
     * Below API 26 nothing is created. Creating a channel again with an existing id leaves the
     * user's settings for that channel in place, so calling this on every launch is harmless.
     */
    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.notification_default_channel_name);
            String description = getString(R.string.notification_default_channel_description);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(HmApplication.DEFAULT_NOTIFICATION_CHANNEL_ID, name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can"t change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    //easiest place to put these methods to read prefs for the greetings.
    public static String getDefaultGreetingID() {
        // Each greeting getter returns an empty string when its key is unset, never null.
        return prefs().getString(PREF_GREETING_SETTINGS2_DEFAULT_GREETING_UID, "");
    }

    public static String getDefaultGreetingName() {
        return prefs().getString(PREF_GREETING_SETTINGS2_DEFAULT_GREETING_NAME, "");
    }

    public static String getGreetingRecordedName() {
        return prefs().getString(PREF_GREETING_SETTINGS2_NAME_UID, "");
    }

    public static String getOutOfOfficeScheduleID() {
        return prefs().getString(PREF_GREETING_SETTINGS2_OUT_OF_OFFICE_SCHEDULE_UID, "");
    }

    public static String emailAddress() {
        return prefs().getString(PREF_EMAIL_ADDRESS, "");
    }

    /**
     * Returns a boxed Boolean, false when the email has not been verified or nothing is stored.
     */
    public static Boolean isEmailVerified() {
        return prefs().getBoolean(PREF_EMAIL_VERIFIED, false);
    }

    /**
     * Picks the opening clip by country, ignoring case: "us" → us clip, "ie" → ie clip, and "gb",
     * the default, or any other value → uk clip.
     */
    public static int getGreetingWithName1stPartAudioResId() {
        String countryIso = prefs().getString(PREF_COUNTRY_ISO, DEFAULT_COUNTRY_ISO);
        int audioResId = R.raw.region_uk_p0936_youve_reached;
        if ("us".equalsIgnoreCase(countryIso)) {
            audioResId = R.raw.region_us_p0936_youve_reached;
        } else if ("ie".equalsIgnoreCase(countryIso)) {
            audioResId = R.raw.region_ie_p0936_youve_reached;
        }
        return audioResId;
    }

    /**
     * Same country rule as the first part, for the closing clip of the name greeting.
     */
    public static int getGreetingWithName2ndPartAudioResId() {
        String countryIso = prefs().getString(PREF_COUNTRY_ISO, DEFAULT_COUNTRY_ISO);
        int audioResId = R.raw.region_uk_p0627_please_leave;
        if ("us".equalsIgnoreCase(countryIso)) {
            audioResId = R.raw.region_us_p0627_please_leave;
        } else if ("ie".equalsIgnoreCase(countryIso)) {
            audioResId = R.raw.region_ie_p0627_please_leave;
        }
        return audioResId;
    }

    /**
     * Builds the list in a fixed order (AppsFlyer, Braze, then Firebase) and wraps it in a
     * MultipleSystemAnalyticsManager; the Braze system is given prefs(), which is why appContext
     * has to be set first.
     */
    private static void setupAnalyticsManagers(HmApplication application) {
        List<AnalyticsSystem> analyticsSystemList = new ArrayList<>();

        analyticsSystemList.add(new AppsFlyerAttributionSystem(application));

        BrazeMarketingSystem brazeMarketingSystem = new BrazeMarketingSystem(application);
        brazeMarketingSystem.setSharedPreferences(prefs());
        analyticsSystemList.add(brazeMarketingSystem);

        analyticsSystemList.add(new AnalyticsSystem.FirebaseAnalyticsSystem(application));

        analyticsManager = new MultipleSystemAnalyticsManager(analyticsSystemList);
        Log.d(TAG, "Initialized AnalyticsManager!");
        // Initialised right after construction, and before onCreate uses the manager to link the
        // user id.
        analyticsManager.initialize(true);

        //turn on Firebase Crashlytics collection

        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);

        // Registered on the application so activities started later in the process are tracked.
        application.registerActivityLifecycleCallbacks(new AppboyLifecycleCallbackListener(true, true));
    }

    public static boolean isInGracePeriod() {
        // Exact, case-sensitive match on TRIAL or FULL; an unset status reads as "" and gives
        // false.
        String gracePeriod = prefs().getString(HmApplication.PREF_GRACE_STATUS, "");
        return gracePeriod.equals(HmApplication.GRACE_STATUS_TRIAL) || gracePeriod.equals(HmApplication.GRACE_STATUS_FULL);
    }

    public static int getAppTheme() {
        // Returns one fixed style resource, whatever the user's settings.
        return R.style.Hullo_Enterprise;
    }

    /**
     * Set in each onCreate from the stored version name and not persisted, so each launch has its
     * own values; both are false on an ordinary restart.
     */
    public boolean _isFirstRunAfterFreshInstall = false; //make this private at some point
    public boolean _isFirstRunAfterUpgrade = false;
}
