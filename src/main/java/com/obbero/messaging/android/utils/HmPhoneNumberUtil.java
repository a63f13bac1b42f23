/*
 * Normalises phone numbers with libphonenumber: each number is parsed against a region from the
 * stored country preference or the device locale, then formatted as national or E.164, and input
 * that cannot be parsed is returned unchanged. Two conversion methods first map numbers starting
 * with a localised unknown prefix to a lowercased localised unknown label. Two more methods read
 * the current network operator's name and numeric code from TelephonyManager.
 */
package com.obbero.messaging.android.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.obbero.messaging.android.HmApplication;
import com.obbero.messaging.android.R;

import java.util.Locale;

public class HmPhoneNumberUtil {

	private static final String TAG = "HmPhoneNumberUtil";
	
	/**
	 * Idiosyncratic conversions for the CallbackManager & CallerProtection APIs
	 */
	public static String convertPhoneNumberForBlockedCallerApi(String contactTell, boolean prefixWithPlusSign) {
		// There is no point in running if context is unavailable
		if (contactTell == null || HmApplication.getContext() == null) {
			return null;
		}
		
		// Convert the 'Unknown' call back number to a user friendly representation
		String unknownTellPrefix = HmApplication.getContext().getString(R.string.message_ContactTell_Prefix_Unknown);
		// The prefix match ignores case on both sides, so any capitalisation of the resource
		// prefix counts as unknown.
		if (contactTell.toLowerCase().startsWith(unknownTellPrefix.toLowerCase())) {
			contactTell = HmApplication.getContext().getString(R.string.message_unknown_number).toLowerCase();
		} else if (prefixWithPlusSign && !contactTell.startsWith("+")) {
			// Added only when asked and not already present: "447700900000" becomes
			// "+447700900000", while "+447700900000" is left as is.
			contactTell = "+" + contactTell;
		}
		
		return contactTell;
	}
	
	public static String convertPhoneNumberForMarkingMessage(String contactTell) {
		// There is no point in running if context is unavailable
		if (contactTell == null || HmApplication.getContext() == null) {
			return null;
		}
		
		// Convert the 'Unknown' call back number to a user friendly representation
		String unknownTellPrefix = HmApplication.getContext().getString(R.string.message_ContactTell_Prefix_Unknown);
		if (contactTell.toLowerCase().startsWith(unknownTellPrefix.toLowerCase())) {
			contactTell = HmApplication.getContext().getString(R.string.message_unknown_number).toLowerCase();
		} else {
			// Normal numbers go to E.164 and lose their first plus, so "+447700900000" becomes
			// "447700900000"; input containing "UNKNOWN" comes back as "UNKNOWN", and unparseable
			// input comes back unchanged apart from its first plus.
			contactTell = formatPhoneNumberToE164(contactTell).replaceFirst("\\+", "");
		}
		
		return contactTell;
	}
	
	public static String formatPhoneNumberToNational(String phoneNumber) {
		if (phoneNumber == null) {
			return null;
		}
		Phonenumber.PhoneNumber phoneNumberProto = getPhoneNumberProto(phoneNumber);
		if (phoneNumberProto != null) {
			PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
			return phoneNumberUtil.format(phoneNumberProto, PhoneNumberUtil.PhoneNumberFormat.NATIONAL); 
		}
		return phoneNumber;
	}
	
	public static String formatPhoneNumberToNationalWithoutSpace(String phoneNumber) {
		String national = formatPhoneNumberToNational(phoneNumber);
		if(national==null)	return null;
		
		// Only plain spaces are removed; a null national result passes through as null.
		return national.replace(" ", "");
	}
	
	public static String formatPhoneNumberToE164(String phoneNumber) {
		if (phoneNumber == null) {
			return null;
		}
		// Checked case-sensitively anywhere in the string and before parsing, so such input is
		// never handed to the parser.
		if (phoneNumber.contains("UNKNOWN")) {
			return "UNKNOWN";
		}
		Phonenumber.PhoneNumber phoneNumberProto = getPhoneNumberProto(phoneNumber);
		if (phoneNumberProto != null) {
			PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
			return phoneNumberUtil.format(phoneNumberProto, PhoneNumberUtil.PhoneNumberFormat.E164); 
		}
		return phoneNumber;
	}
	
	/**
	 * Numbers written with a leading plus carry their own country code, so the region only matters
	 * for numbers without one. Returns null on null input or on a parse error, and the format
	 * methods take that null as the signal to return their input unchanged.
	 */
	private static Phonenumber.PhoneNumber getPhoneNumberProto(String phoneNumber) {
		if (phoneNumber == null) {
			return null;
		}
		PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
		Phonenumber.PhoneNumber phoneNumberProto = null;
		try {
			// Derive the country code from the app settings, falling back to the OS locale
			String countryIso = HmApplication.prefs().getString(
					"pref_country_iso", Locale.getDefault().getCountry()).toUpperCase();
			Log.d(TAG, "Country code is " + countryIso);
			phoneNumberProto = phoneNumberUtil.parse(phoneNumber, countryIso);
		} catch (NumberParseException e) {
			Log.e(TAG, "Unable to parse phone number: " + phoneNumber, e);
		}
		return phoneNumberProto;
	}
	
	public static String getActiveOperatorName() {
		TelephonyManager manager = (TelephonyManager)HmApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		return manager.getNetworkOperatorName();
	}
	
	/**
	 * Returns the operator's numeric MCC plus MNC code as reported by TelephonyManager.
	 */
	public static String getCurrentHni() {
		TelephonyManager manager = (TelephonyManager)HmApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		return manager.getNetworkOperator();
	}
	
}
