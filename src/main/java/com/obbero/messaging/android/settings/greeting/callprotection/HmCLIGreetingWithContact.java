package com.obbero.messaging.android.settings.greeting.callprotection;

import com.obbero.messaging.android.contactapi.HmContact;
import com.obbero.messaging.android.webapi.settings.greetings.HmCLIGreeting;

/**
 * A blocked-caller greeting paired with the matching device contact; contact stays null when there
 * is no match or no permission.
 */
public class HmCLIGreetingWithContact extends HmCLIGreeting {
    HmContact contact = null;

    HmCLIGreetingWithContact(HmCLIGreeting cliGreeting) {
        UID = cliGreeting.UID;
        PhoneNumber = cliGreeting.PhoneNumber;
        DisplayPhoneNumber = cliGreeting.DisplayPhoneNumber;
        GreetingUID = cliGreeting.GreetingUID;
        Name = cliGreeting.Name;
        UsesName = cliGreeting.UsesName;
        Spam = cliGreeting.Spam;
    }

    /**
     * Sorts entries with a contact ahead of those without one, then spam entries first, then by
     * contact name ignoring case; if neither has a contact, the parent order applies.
     */
    @Override
    public int compareTo(HmCLIGreeting another) {
        if (!(another instanceof HmCLIGreetingWithContact))
            return super.compareTo(another);

        if (contact == null && ((HmCLIGreetingWithContact) another).contact == null)
            return super.compareTo(another);

        if (contact == null)
            return 1;

        if (((HmCLIGreetingWithContact) another).contact == null)
            return -1;

        if (Spam != another.Spam)
            return Spam ? -1 : 1;

        return contact.displayName.compareToIgnoreCase(((HmCLIGreetingWithContact) another).contact.displayName);
    }
}
