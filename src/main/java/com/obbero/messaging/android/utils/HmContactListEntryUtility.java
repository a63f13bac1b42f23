/*
 * Tells whether a contact entry has the given phone number or, failing that, the given display
 * number, using exact string equality.
 */
package com.obbero.messaging.android.utils;

import com.obbero.messaging.android.contactapi.HmContactListEntry;

public class HmContactListEntryUtility {

    public static boolean isContactMatchingWithPhoneNumberOrDisplayPhoneNumber(HmContactListEntry contactListEntry,
                                                                               String phoneNumber, String displayPhoneNumber) {
        if (contactListEntry == null) return false;

        if (contactListEntry.phoneNumber != null && contactListEntry.phoneNumber.equals(phoneNumber))
            return true;

        // A null display number never matches, even if the entry's display number is also null.
        if (displayPhoneNumber == null) return false;
        return contactListEntry.displayPhoneNumber != null &&
                contactListEntry.displayPhoneNumber.equals(displayPhoneNumber);
    }
}
