/*
 * Receives Appboy in-app message lifecycle callbacks. Before display it checks the
 * "proFeatSetupNudge" message against the cached paid-plan setup status, and it records in a
 * static flag whether a message is on screen. Button clicks on that nudge update
 * "paid_plan_setup_status" through the analytics manager. The preference key it reads,
 * "braze_paid_plan_setup_status", is the key the string setUserProperty in BrazeMarketingSystem
 * writes for that property. The remaining callbacks log or do nothing, and each boolean callback
 * returns false.
 */
package com.obbero.messaging.android.analytics.braze;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.appboy.models.IInAppMessage;
import com.appboy.models.MessageButton;
import com.appboy.ui.inappmessage.InAppMessageCloser;
import com.appboy.ui.inappmessage.InAppMessageOperation;
import com.appboy.ui.inappmessage.listeners.IInAppMessageManagerListener;
import com.obbero.messaging.android.analytics.AnalyticsManager;
import com.obbero.messaging.android.utils.HmStringUtil;
import com.obbero.messaging.android.utils.Log;

import java.util.Map;

public class CustomInAppMessageManagerListener implements IInAppMessageManagerListener {

	private static final String TAG = "CustomInAppMessageManagerListener";

	private AnalyticsManager analyticsManager;
	private Context context;
	private SharedPreferences sharedPreferences;

	public CustomInAppMessageManagerListener(AnalyticsManager analyticsManager, Context c, SharedPreferences sharedPreferences) {

		this.analyticsManager = analyticsManager;
		this.context = c;
		this.sharedPreferences = sharedPreferences;
	}

	/**
	 * Static, so it is shared by all instances. It is set when a message is allowed to display and
	 * cleared after its view closes; a discarded message leaves it unchanged.
	 */
	private static boolean displayingInAppMessage = false;

	public static boolean isDisplayingInAmpMessage() {

		return displayingInAppMessage;
	}

	@Override
	public InAppMessageOperation beforeInAppMessageDisplayed(IInAppMessage iam) {

		Log.d(TAG, "before IAM displayed.");

		if (HmStringUtil.isEqual((String) iam.getExtras().get("iamKey"), "proFeatSetupNudge")) {

			Log.d(TAG, "before InAppMessage display with iamKey: proFeatSetupNudge");

			// The nudge shows only while the status is "pending". A missing key reads as null, and
			// a status such as "later" or "started" also leads to DISCARD.
			if (!HmStringUtil.isEqual("pending", sharedPreferences.getString("braze_paid_plan_setup_status", null))) {

				//if NOT Waiting for results, DO NOT Show the IAM.
				Log.d(TAG, "user did not go to bifurcation and placed an order, no need to display prof feat setup nudge.");
				return InAppMessageOperation.DISCARD;
			}
		}

		// Only logged; this key is not gated.
		if (HmStringUtil.isEqual( (String) iam.getExtras().get("iamKey"), "proFeatSetupRemind")) {

			Log.d(TAG, "before InAppMessage display with iamKey: proFeatSetupNudgeRemind");
		}


		// Reached for every message that was not discarded above.
		displayingInAppMessage = true;
		return InAppMessageOperation.DISPLAY_NOW;
	}

	@Override
	public void beforeInAppMessageViewOpened(View inAppMessageView, IInAppMessage inAppMessage) {

		Log.d(TAG, "before IAM view opened");
	}

	@Override
	public void afterInAppMessageViewOpened(View inAppMessageView, IInAppMessage inAppMessage) {

	}

	@Override
	public void beforeInAppMessageViewClosed(View inAppMessageView, IInAppMessage inAppMessage) {

	}

	@Override
	public void afterInAppMessageViewClosed(IInAppMessage inAppMessage) {

		Log.d(TAG, "after IAM view closed");
		displayingInAppMessage = false;
	}

	@Override
	public boolean onInAppMessageClicked(IInAppMessage inAppMessage, InAppMessageCloser inAppMessageCloser) {


		return false;
	}

	@Override
	public boolean onInAppMessageButtonClicked(IInAppMessage iam, MessageButton messageButton, InAppMessageCloser inAppMessageCloser) {

		// Only ids 0 and 1 are logged; other ids skip straight to the nudge check.
		if (messageButton.getId() == 0) {

			Log.d(TAG, "iam first button clicked");

		} else if (messageButton.getId() == 1) {

			Log.d(TAG, "iam second button clicked");
		}

		if (HmStringUtil.isEqual( (String) iam.getExtras().get("iamKey"), "proFeatSetupNudge")) {

			// The first button postpones the setup; any other starts it.
			if (messageButton.getId() == 0) {

				// If this reaches the string setUserProperty, the cached status stops being
				// "pending", so later nudges are discarded in beforeInAppMessageDisplayed.
				analyticsManager.setUserProperty(context, "paid_plan_setup_status", "later");

			} else {

				Log.d(TAG, "user wants to setup professional features");
				analyticsManager.setUserProperty(context, "paid_plan_setup_status", "started");
			}
		}

		// The status update does not replace click handling, since this listener still returns
		// false.
		return false;
	}

	@Override
	public boolean onInAppMessageReceived(IInAppMessage inAppMessage) {

		return false;
	}

	@Override
	public void onInAppMessageDismissed(IInAppMessage inAppMessage) {

		// Extras that are null or empty produce the plain log line. Otherwise each pair is listed,
		// e.g. {a=1} gives "[ 'a = 1']".
		if (inAppMessage.getExtras() != null
				&& !inAppMessage.getExtras().isEmpty()) {

			Map<String, String> extras = inAppMessage.getExtras();

			StringBuilder builder = new StringBuilder("Dismissed in-app message with extras payload containing [");

			for (String key : extras.keySet()) {
				builder.append(" '");
				builder.append(key);
				builder.append(" = ");
				builder.append(extras.get(key));
				builder.append('\'');
			}
			builder.append(']');

			Log.d(TAG, "in app message dimissed {" + builder.toString() + "}");

		} else {
			Log.d(TAG, "in app message dismissed");
		}
	}
}
