/*
 * Normalizes a phone number for the blocked-caller API: a number starting with the unknown-caller
 * prefix is replaced by the lowercase unknown-number string, and any other number can be given a
 * leading plus sign.
 */
package com.obbero.messaging.android.utils;

import android.app.Activity;

import com.obbero.messaging.android.R;

public class HmStringUtility {
    public static String convertPhoneNumberForBlockedCallerApi(String number, boolean requireInternationalNumber,
                                                               Activity context){
        if(number == null || context == null){
            return null;
        }
        String unknownHash = context.getString(R.string.message_ContactTell_Prefix_Unknown);
        // Both sides are lowercased, so the prefix matches in any letter case.
        if(number.toLowerCase().startsWith(unknownHash.toLowerCase())){

            number = context.getString(R.string.message_unknown_number).toLowerCase();
        }else if(requireInternationalNumber && !number.startsWith("+")){

            // Example: "15551234567" becomes "+15551234567", while "+15551234567" is returned
            // unchanged.
            number = "+"+number;
        }
        return number;
    }
}
