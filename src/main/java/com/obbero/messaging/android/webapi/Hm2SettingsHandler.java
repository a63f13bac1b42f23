/*
 * Turns a client settings response into local state. The HTTP overload reads the body text, and
 * the string overload parses it into Hm2Settings under a per-instance lock and then passes it to
 * saveSettingsResponse. Saving puts most fields on one preferences editor, which is committed in a
 * finally block. It also updates the auth token, the class of service, features, analytics user
 * links and the greeting, CLI greeting, scheduled greeting and product repositories. Observers get
 * broadcasts when upgrade data is present, or when the diverts, user DID or GGN differ from the
 * stored values. Parse failures become ResourceException, while save failures are only logged and
 * reported.
 */
package com.obbero.messaging.android.webapi;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.obbero.messaging.android.HmApplication;
import com.obbero.messaging.android.service.HmNetworkIOManager;
import com.obbero.messaging.android.service.HmObserve;
import com.obbero.messaging.android.utils.Log;
import com.obbero.messaging.android.webapi.settings.greetings.HmCLIGreeting;
import com.obbero.messaging.android.webapi.settings.greetings.HmCLIGreetingRepository;
import com.obbero.messaging.android.webapi.settings.greetings.HmGreeting;
import com.obbero.messaging.android.webapi.settings.greetings.HmGreetingRepository;
import com.obbero.messaging.android.webapi.settings.greetings.HmScheduledGreeting;
import com.obbero.messaging.android.webapi.settings.greetings.HmScheduledGreetingRepository;
import com.obbero.messaging.android.webapi.settings.productData.HmProduct;
import com.obbero.messaging.android.webapi.settings.productData.HmProductDataRepository;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

public class Hm2SettingsHandler {

	private static final String TAG = "Hm2SettingsHandler";
	/**
	 * Lazily created single instance, guarded by the synchronized accessor below.
	 */
	private static Hm2SettingsHandler instance;

	/**
	 * Serialises parse-and-save so that two responses handled at once cannot interleave their
	 * preference writes and repository updates.
	 */
	private final Object lock = new Object();

	private Hm2SettingsHandler() {}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized Hm2SettingsHandler instance() {
		if (instance == null) {
			instance = new Hm2SettingsHandler();
		}
		return instance;
	}

	public Hm2Settings handleResponse(Response result) {
		String jsonText = null;
		try {
			// string() reads the whole body into memory; any read failure is rethrown as a
			// ResourceException, and the original exception is dropped.
			jsonText = result.body().string();
		} catch (Exception e) {
			throw new ResourceException(Status.SERVER_ERROR_INTERNAL, "Unable to read client settings response");
		}
		if (jsonText == null) {
			throw new ResourceException(Status.SERVER_ERROR_INTERNAL, "Empty response returned for settings");
		}
		Hm2Settings initResponse = null;
		initResponse = handleResponse(jsonText);
		return initResponse;
	}

	public Hm2Settings handleResponse(String jsonText) {

		synchronized (lock) {
			Hm2Settings settingsResponse;
			try {
				settingsResponse = HmGsonFactory.instance().fromJson(jsonText, Hm2Settings.class);
				saveSettingsResponse(settingsResponse);
				return settingsResponse;
			} catch (Throwable e) {
				Log.e(TAG, "Unable to process Settings response", e);
				FirebaseCrashlytics.getInstance().recordException(e);
				throw new ResourceException(Status.SERVER_ERROR_INTERNAL);

			}
		}
	}

	/**
	 * The first failing step, such as a null SubscriptionStatus, Greetings list or ProductData,
	 * ends the try block. Everything put on the editor before it is still committed by the apply
	 * in finally, so preferences can then hold new values for earlier keys and old values for
	 * later ones.
	 */
	public void saveSettingsResponse(final Hm2Settings initResponse) {

		boolean hasSubscribed;
		boolean hasLost;
		SharedPreferences.Editor prefEditor;
		SharedPreferences preferences = HmApplication.prefs();
		prefEditor = preferences.edit();
		try {

			// A null token leaves the current auth token in place.
			if (initResponse.token != null) HmNetworkIOManager.instance().setAuthToken(initResponse.token);
			// Read before setCOS so that it holds the trial state under the previous class of
			// service, for comparison with the state after the new one is set.
			hasLost = HmApplication.isCosTrial();
			HmApplication.setCOS(initResponse.COS);

			// Counts as a new subscription when the old status was none or expired and the
			// incoming one is ACTIVE in any letter case, or when the user was on a COS trial
			// before this response and is not after it. For example, an old none status with an
			// incoming "active" logs the event.
			hasSubscribed = ((HmApplication.isSubscriptionNoneOrExpired() &&
					initResponse.SubscriptionStatus.equalsIgnoreCase("ACTIVE")) || (hasLost && !HmApplication.isCosTrial()));
			if (hasSubscribed) HmApplication.getAnalyticsManager().logEvent(HmApplication.getContext(), "subscription.started.completed");

			prefEditor.putString("pref_account_status", initResponse.AccountStatus);
			prefEditor.putString("pref_user_id", initResponse.UserId);

			if (HmApplication.isSubscriptionActive() && initResponse.SubscriptionStatus.equalsIgnoreCase("EXPIRED")) {
				// if not none or expired then it is active, therefore active=>expired
				HmApplication.getAnalyticsManager().logEvent(HmApplication.getContext(), "subscription.expired");
			}

			prefEditor.putString("pref_subscription_status", initResponse.SubscriptionStatus);
			prefEditor.putString("pref_subscription_renews", initResponse.SubscriptionRenews);
			prefEditor.putString("pref_subscription_market_id", initResponse.SubscriptionMarketId);
			// The value is boxed, so it is written only when present; a null keeps the previously
			// stored start time instead of failing on unboxing.
			if (initResponse.SubscriptionStarted != null) {
				prefEditor.putLong("pref_subscription_started", initResponse.SubscriptionStarted);
			}
			prefEditor.putBoolean("pref_is_trial", initResponse.Trial);
			prefEditor.putBoolean("pref_email_verified", initResponse.EmailVerified);
			prefEditor.putString("pref_network_value", initResponse.NetworkValue);
			prefEditor.putString("pref_contract", initResponse.NetworkContract);
			prefEditor.putString("pref_deisplay_rpn", initResponse.DisplayUserPhoneNumber);
			prefEditor.putString("pref_display_user_did", initResponse.DisplayUserDid);
			prefEditor.putString("pref_gan", initResponse.GAN);
			prefEditor.putString(HmApplication.PREF_VOUCHER_CODE, initResponse.VoucherCode);
			prefEditor.putBoolean("pref_copy_to_email", initResponse.CopyToEmailEnabled);
			prefEditor.putBoolean("pref_sms_notifications", initResponse.SmsEnabled);
			prefEditor.putBoolean("pref_voicemail_missed_calls", initResponse.EccEnabled);
			prefEditor.putBoolean("pref_access_notify", initResponse.LogAccountAccessEnabled);
			prefEditor.putBoolean("pref_access_enforce_pin", initResponse.PinEnabled);
			prefEditor.putBoolean("pref_scribe_enabled", initResponse.TranscriptionEnabled);
			prefEditor.putBoolean("pref_scribe_preview", initResponse.TranscriptionPreviewEnabled);
			prefEditor.putBoolean("pref_request_rating", initResponse.RequestRating);
			prefEditor.putInt("pref_limited_connection_timeout", initResponse.RequestTimeout);

			if (initResponse.Upgrade != null && !TextUtils.isEmpty(initResponse.Upgrade.UpgradeUrl)) {
				// apply() here commits every edit put so far at once; the finally block commits
				// the rest later. Event 1500 carries the Upgrade object itself.
				prefEditor.putString("pref_upgrade_url", initResponse.Upgrade.UpgradeUrl).apply();
				HmObserve.broadcastUpdate(1500, initResponse.Upgrade);
			}

			prefEditor.putString("pref.greeting_settings2_default_greeting_uid", initResponse.DefaultGreetingId);
			prefEditor.putString("pref.greeting_settings2_name_uid", initResponse.NameGreetingId);
			prefEditor.putString("pref.greeting_settings2_name_url", initResponse.NameGreetingUrl);
			prefEditor.putString("pref.greeting_settings2_out_of_office_schedule_uid", initResponse.OOOGreetingId);
			prefEditor.putBoolean("pref.greeting_settings2_out_of_office_active", initResponse.OOOActive);
			prefEditor.putString("pref.greeting_settings2_default_greeting_name", initResponse.DefaultGreetingName);
			prefEditor.putString("pref_contact_provider_id", initResponse.ContactsProviderId);
			prefEditor.putString("pref_contact_provider_type", initResponse.ContactsType);

			HmApplication.setFeatures(initResponse.Features);

			// Divert is a comma-separated list stored under indexed keys: "a,b,c" gives
			// pref_divert_0, _1 and _2 as "a", "b" and "c", with pref_divert_size set to 3. An
			// empty or null value writes nothing and keeps the previous entries. Keys beyond a
			// new, shorter size are not removed, so readers must go by the size key.
			boolean divertsEmpty = TextUtils.isEmpty(initResponse.Divert);
			if (!divertsEmpty) {
				String[] items = initResponse.Divert.split(",");
				for (int i = 0, numItems = items.length; i < numItems; i++) {
					prefEditor.putString("pref_divert_" + i, items[i]);
				}
				prefEditor.putInt("pref_divert_size", items.length);

				// Compares against the raw list from the last save; event 1200 is broadcast only
				// when an earlier list existed and differs, so the first save stays silent.
				String divertFullListPrefValue = preferences.getString("pref_divert_full_list", "");
				if (!TextUtils.isEmpty(divertFullListPrefValue) && !divertFullListPrefValue.equals(initResponse.Divert)) {
					// Diverts have changed
					HmObserve.broadcastUpdate(1200);
				}
				prefEditor.putString("pref_divert_full_list", initResponse.Divert);
			}
			// Same indexed layout as the diverts, but with no full-list tracking and no broadcast.
			if (!TextUtils.isEmpty(initResponse.Revert)) {
				String[] items = initResponse.Revert.split(",");
				for (int i = 0, numItems = items.length; i < numItems; i++) {
					prefEditor.putString("pref_revert_" + i, items[i]);
				}
				prefEditor.putInt("pref_revert_size", items.length);
			}

			prefEditor.putString("pref_divert_all", initResponse.DivertAll);
			prefEditor.putString("pref_divert_reactivate", initResponse.Reactivate);

			// Broadcasts when a non-empty DID differs from the stored one, including when none was
			// stored yet. Unlike the diverts, the value below is written even when it is empty or
			// null, replacing what was stored.
			if (!TextUtils.isEmpty(initResponse.UserDid)) {
				String pref_user_did = preferences.getString("pref_user_did", null);
				if (!initResponse.UserDid.equals(pref_user_did)) {
					// broadcast event
					HmObserve.broadcastUpdate(1200);
				}
			}

			prefEditor.putString("pref_user_did", initResponse.UserDid);

			// Same check and unconditional write as for the user DID.
			if (!TextUtils.isEmpty(initResponse.GGN)) {
				String pref_ggn = preferences.getString("pref_ggn", null);
				if (!initResponse.GGN.equals(pref_ggn)) {
					// broadcast event
					HmObserve.broadcastUpdate(1200);
				}
			}

			prefEditor.putString("pref_ggn", initResponse.GGN);

			// Each repository is handed a freshly built list; a null source list throws inside its
			// builder and stops the save at that point.
			List<HmGreeting> hmGreetings = createGreetingListFromSettings(initResponse);
			HmGreetingRepository.instance().setGreetingList(hmGreetings);
			List<HmCLIGreeting> hmCliGreetings = createCLIGreetingListFromSettings(initResponse);
			HmCLIGreetingRepository.instance().setGreetingList(hmCliGreetings);
			List<HmScheduledGreeting> hmScheduledGreeti= createScheduledGreetingListFromSettings(initResponse);
			HmScheduledGreetingRepository.instance().setGreetingList(hmScheduledGreeti);

			// ProductData must be present; if it is null, the save ends here and the earlier edits
			// are still applied.
			prefEditor.putString("pref.product_data_current_id", initResponse.ProductData.CurrentId);
			prefEditor.putString("pref.product_data_upgrade_id", initResponse.ProductData.UpgradeId);
			prefEditor.putString("pref.product_data_product_order", initResponse.ProductData.ProductOrder);

			List<HmProduct> hmProducts = createHmProductListFromSettings(initResponse);
			HmProductDataRepository.instance().setProductList(hmProducts);

			prefEditor.putString("pref_first_name", initResponse.FirstName);
			prefEditor.putString("pref_last_name", initResponse.LastName);
			prefEditor.putString("pref_rpn", initResponse.UserPhoneNumber);
			prefEditor.putString("pref_email_address", initResponse.EmailAddress);
			prefEditor.putString("pref_network_label", initResponse.Network);
			prefEditor.putString("pref.grace.status", initResponse.GraceStatus);
			prefEditor.putString("pref_protection_level", initResponse.CallProtection);
			prefEditor.putLong("pref_spam_block_count", initResponse.SpamBlockCount);

			// Analytics identity is linked after all preferences have been put, so a failure here
			// still leaves them committed by finally.
			HmApplication.getAnalyticsManager().linkUserId(initResponse.UserId);
			HmApplication.getAnalyticsManager().linkUserFirstName(initResponse.FirstName);
			HmApplication.getAnalyticsManager().linkUserLastName(initResponse.LastName);
			HmApplication.getAnalyticsManager().linkUserDevicePhone(initResponse.UserPhoneNumber);
			HmApplication.getAnalyticsManager().linkUserEmail(initResponse.EmailAddress);
			HmApplication.getAnalyticsManager().setUserProperty(HmApplication.getContext(),"device_carrier", initResponse.Network);
		}
		catch (Exception e) {
			Log.e(TAG, "Unable to save settings response into settings", e);
			FirebaseCrashlytics.getInstance().recordException(e);
		} finally {
			// Runs on success and on failure alike, so partial edits are persisted.
			prefEditor.apply();
		}
	}

	/**
	 * Copies one server greeting onto the repository model; Id becomes UID.
	 */
	private HmGreeting createHmGreetingFromGreeting(Hm2Settings.Greeting greeting) {
		HmGreeting uiGreeting = new HmGreeting();
		uiGreeting.UID = greeting.Id;
		uiGreeting.Name = greeting.Name;
		uiGreeting.Description = greeting.Description;
		uiGreeting.Type = greeting.Type;
		uiGreeting.GreetingUrl = greeting.GreetingUrl;
		return uiGreeting;
	}

	/**
	 * Builds one model per server greeting in server order; an empty source gives an empty list.
	 */
	private List<HmGreeting> createGreetingListFromSettings(Hm2Settings initResponse) {
		List<HmGreeting> greetingUIItems = new ArrayList<>();
		for (Hm2Settings.Greeting greeting : initResponse.Greetings) {
			HmGreeting hmGreeting = createHmGreetingFromGreeting(greeting);
			greetingUIItems.add(hmGreeting);
		}
		return greetingUIItems;
	}

	private HmCLIGreeting createHmCLIGreetingFromCLIGreeting(Hm2Settings.CliGreeting cliGreeting) {
		HmCLIGreeting hmCLIGreeting = new HmCLIGreeting();
		hmCLIGreeting.UID = cliGreeting.Uid;
		hmCLIGreeting.PhoneNumber = cliGreeting.PhoneNumber;
		hmCLIGreeting.DisplayPhoneNumber = cliGreeting.DisplayPhoneNumber;
		hmCLIGreeting.GreetingUID = cliGreeting.GreetingUid;
		hmCLIGreeting.Spam = cliGreeting.Spam;
		return hmCLIGreeting;
	}

	/**
	 * Public, unlike the other builders; CLIGreetings must be non-null.
	 */
	public List<HmCLIGreeting> createCLIGreetingListFromSettings(Hm2Settings initResponse) {
		List<HmCLIGreeting> cliGreetingItems = new ArrayList<>();
		HmApplication.getContext();
		for (Hm2Settings.CliGreeting cliGreeting : initResponse.CLIGreetings) {
			HmCLIGreeting hmCliGreeting = createHmCLIGreetingFromCLIGreeting(cliGreeting);
			cliGreetingItems.add(hmCliGreeting);
		}
		return cliGreetingItems;
	}

	private HmScheduledGreeting createHmScheduledGreetingFromScheduledGreeting(Hm2Settings.ScheduledGreeting greeting) {
		HmScheduledGreeting hmScheduledGreeting = new HmScheduledGreeting();
		hmScheduledGreeting.uid = greeting.Uid;
		hmScheduledGreeting.name = greeting.Name;
		hmScheduledGreeting.summary = greeting.Summary;
		hmScheduledGreeting.enabled = greeting.Enabled;
		hmScheduledGreeting.forceEnabled = greeting.ForceEnabled;
		hmScheduledGreeting.greetingUid = greeting.GreetingUid;
		hmScheduledGreeting.greetingName = greeting.GreetingName;
		hmScheduledGreeting.startTime = greeting.StartTime;
		hmScheduledGreeting.endTime = greeting.EndTime;
		hmScheduledGreeting.startTimeText = greeting.StartTimeText;
		hmScheduledGreeting.endTimeText = greeting.EndTimeText;
		hmScheduledGreeting.repeatDays = greeting.RepeatDays;
		return hmScheduledGreeting;
	}

	/**
	 * One model per scheduled greeting, in server order, with every schedule field copied as-is.
	 */
	private List<HmScheduledGreeting> createScheduledGreetingListFromSettings(Hm2Settings initResponse) {
		List<HmScheduledGreeting> greetings = new ArrayList<>();
		for (Hm2Settings.ScheduledGreeting greeting : initResponse.ScheduledGreetings) {
			HmScheduledGreeting hmGreeting = createHmScheduledGreetingFromScheduledGreeting(greeting);
			greetings.add(hmGreeting);
		}
		return greetings;
	}

	/**
	 * Wraps each product in ProductData.Android.Products in an HmProduct; a null anywhere in that
	 * chain throws.
	 */
	private List<HmProduct> createHmProductListFromSettings(Hm2Settings initResponse) {
		List<HmProduct> greetings = new ArrayList<>();
		for (Hm2Settings.Product product : initResponse.ProductData.Android.Products) {
			greetings.add(new HmProduct(product));
		}
		return greetings;
	}

}
