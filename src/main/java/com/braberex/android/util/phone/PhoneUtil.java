/*
 * Reads telephony facts from Android through one cached TelephonyManager: the phone type, the line
 * number and its area code, and the device id. isTelephonyCapableStrict decides by majority vote
 * over three separate checks, while isTelephonyCapableLoose relies on the phone type alone.
 * Call-state flags are held in static fields that callers set to ringing, off hook or idle and
 * other code reads. setPhoneRinging(true) snapshots the off-hook flag, so off-hook state must be
 * set before ringing for that snapshot to hold. getSimNumber queries the system service directly
 * instead of going through the cache.
 */
package com.braberex.android.util.phone;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PhoneUtil {
    private static final Logger log = LoggerFactory.getLogger(PhoneUtil.class);

    // Phone Network Types
    public enum PhoneNetworkType {
        NONE,
        GSM,
        CDMA,
        SIP,
        UMTS,
        UNKNOWN;
    }

    // Phone state values
    private static boolean phoneIsRinging = false;
    private static boolean phoneIsOffHook = false;
    private static boolean phoneWasOffHookPriorToRinging = false;

    /**
     * Cached on first successful lookup, so only the first Context passed is used; a null result
     * is not cached and is looked up again on the next call.
     */
    private static TelephonyManager telephony = null;

    // get the telephone manager
    private synchronized static TelephonyManager getTelephonyManager(Context context2) {

        if (telephony == null) {
            telephony = (TelephonyManager) context2.getSystemService(Context.TELEPHONY_SERVICE);
        }

        return telephony;
    }

    // Get the phone network type
    public static PhoneNetworkType getPhoneNetworkType(Context context2) {
        int networkType;
        final TelephonyManager telMgr = PhoneUtil.getTelephonyManager(context2);

        if (telMgr == null) {
            // Return based on no telephony manager returned
            return PhoneNetworkType.NONE;
        }

        networkType = telMgr.getPhoneType();

        switch (networkType) {
            case TelephonyManager.PHONE_TYPE_SIP:
                return PhoneNetworkType.SIP;
            case TelephonyManager.PHONE_TYPE_CDMA:
                return PhoneNetworkType.CDMA;
            case TelephonyManager.PHONE_TYPE_GSM:
                return PhoneNetworkType.GSM;
            case TelephonyManager.PHONE_TYPE_NONE:
                return PhoneNetworkType.NONE;
            // Any other phone type maps to UNKNOWN, which both capability checks count as capable
            // because only NONE counts as incapable.
            default:
                log.debug("Unknown Phone Network Type: " + networkType);
                return PhoneNetworkType.UNKNOWN;
        }
    }

    /**
     * Determines if the telephony api says the device can perform phony-type activities
     */
    public static boolean isTelephonyCapableStrict( Context context2 ) {
        // A null context or package manager returns false without running any check.
        PackageManager packageManager2 = null;
        if (context2 != null) {
            packageManager2 = context2.getPackageManager();
        }
        boolean retVal = false;

        if (packageManager2 != null) {
            // checkCount ends at 3, and 3 / 2 is 1 in integer division, so at least two checks
            // must pass; e.g. feature present, type NONE and call resolvable give trueCount 2 and
            // true.
            int trueCount = 0;
            int checkCount = 0;

            checkCount++;
            boolean capableBySystemFeature = packageManager2.hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
            if(capableBySystemFeature) {
                trueCount++;
            }

            checkCount++;
            PhoneNetworkType networkType = PhoneUtil.getPhoneNetworkType(context2);
            boolean capableByNetworkType = !networkType.equals(PhoneUtil.PhoneNetworkType.NONE);
            if (capableByNetworkType) {
                trueCount++;
            }

            checkCount++;
            // Asks whether any activity can handle a call intent for a sample tel: URI; a null
            // resolution counts as not capable.
            Intent intent1 = new Intent(Intent.ACTION_CALL);
            intent1.setData(Uri.parse("tel:5551231234"));
            ResolveInfo info = packageManager2.resolveActivity(intent1, 0);
            boolean capableByCallResolveInfo = (info != null);
            if (capableByCallResolveInfo) {
                trueCount++;
            }

            log.debug("isTelephonyCapableStrict(): capableBySystemFeature=" + capableBySystemFeature);
            log.debug("isTelephonyCapableStrict(): capableByNetworkType=" + capableByNetworkType + ", networkType=" + networkType);
            log.debug("isTelephonyCapableStrict(): capableByCallResolveInfo=" + capableByCallResolveInfo + ", callResolveInfo=" + info);
            // Disagreement among the checks is only logged; the vote below still decides the
            // result.
            if ((capableBySystemFeature != capableByNetworkType) || (capableBySystemFeature != capableByCallResolveInfo)) {
                log.error("isTelephonyCapableStrict(): inconsistent results: systemFeature/networkType/callResolveInfo=" + capableBySystemFeature + "/" + capableByNetworkType + "/" +  capableByCallResolveInfo);
            }

            // majority of the checks must agree
            retVal = trueCount > (checkCount / 2);
            log.debug("trueCount=" + trueCount + ", result=" + retVal);
        }


        return retVal;
    }

    /**
     * Some devices don't seem to hide the phone dialing intent, even though the device is a tablet.  We try to detect
     * those possibilities, but watch out for possible inconsistencies
     * @param context2
     * @return true if it seems like the device is able to perform phony-type activities
     */
    public static boolean isTelephonyCapableLoose( Context context2 ) {

        // try anyways to see if the telephony api makes sense

        PhoneNetworkType networkType = PhoneUtil.getPhoneNetworkType(context2);
        // if the network type is none, it's not capable
        boolean capableByNetworkType = !networkType.equals(PhoneUtil.PhoneNetworkType.NONE);

        // True for GSM, CDMA, SIP and UNKNOWN; false for NONE, including when no TelephonyManager
        // is available.
        return capableByNetworkType;

    }


    // Get the device's telephone number from the telephony manager
    public static String getDevicePhoneNumber(Context context2, String defaultValue) {
        // getLine1Number can return null, which gives the caller's default.
        String phoneNumber = getTelephonyManager(context2).getLine1Number();

        if (phoneNumber == null) {
            log.debug("getPhoneNumber(): no phone number available for device");
            return defaultValue;
        }

        // Numbers of 11 or more characters keep their last 10; e.g. "+12223334444" becomes
        // "2223334444". Shorter numbers are returned unchanged.
        if (phoneNumber.length() >= 11) {
            phoneNumber = phoneNumber.substring(phoneNumber.length() - 10);
        }

        return phoneNumber;
    }


    // Get the device's area code from the telephony manager
    public static String getDevicePhoneNumberAreaCode(Context context2) {

        // get the phone number
        String phone = getDevicePhoneNumber(context2, "");

        // Only a 10-character result yields an area code, its first three characters; the empty
        // default fails the length test and gives null.
        if (phone == null || phone.length() != 10) {
            return null;
        }

        return phone.substring(0, 3);
    }


    // Get the deviceId from the telephony manager
    public static String getDeviceId(Context context2) {
        String deviceId;
        TelephonyManager tsm;

        // Get the identifier
        tsm = getTelephonyManager(context2);
        deviceId = tsm.getDeviceId();

        // A missing device id becomes an empty string, so callers need no null check.
        if (deviceId == null) {
            deviceId = "";
        }

        return deviceId;
    }

    public static boolean isPhoneRinging() {
        return phoneIsRinging;
    }

    public static boolean isPhoneOffHook() {
        return phoneIsOffHook;
    }

    public static boolean wasPhoneOffHookPriorToRinging() {
        return phoneWasOffHookPriorToRinging;
    }

    /**
     * The off-hook snapshot is taken only when ringing starts; setPhoneRinging(false) keeps it
     * until setPhoneIdle clears it.
     */
    public static void setPhoneRinging(boolean ring) {
        if (ring) {
            phoneWasOffHookPriorToRinging = phoneIsOffHook;
        }
        phoneIsRinging = ring;
    }

    public static void setPhoneOffHook(boolean offHook) {
        phoneIsOffHook = offHook;
    }

    /**
     * Clears all three flags, including the snapshot.
     */
    public static void setPhoneIdle() {
        phoneIsOffHook = false;
        phoneIsRinging = false;

        phoneWasOffHookPriorToRinging = false;
    }

    /**
     * Unlike getDevicePhoneNumber, this skips the cache, tolerates a null manager, returns an
     * empty string rather than a default, and does not shorten the number to 10 characters.
     */
    public static String getSimNumber(Context context) {
        TelephonyManager tMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String myNumber = null;
        if (tMgr != null) {
            myNumber = tMgr.getLine1Number();
        }
        log.debug("Detected handset phone number: " + myNumber);
        if (myNumber == null) {
            myNumber = "";
        }
        return myNumber;
    }

}
