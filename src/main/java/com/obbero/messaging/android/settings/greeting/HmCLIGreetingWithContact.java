/*
 * Pairs a greeting's fields with the address-book contact found for its number, so that a row can
 * show a name and rows can be sorted by it.
 */
package com.obbero.messaging.android.settings.greeting;

import com.obbero.messaging.android.contactapi.HmContact;
import com.obbero.messaging.android.webapi.settings.greetings.HmCLIGreeting;

class HmCLIGreetingWithContact extends HmCLIGreeting {

    HmContact contact = null;

    /**
     * Copies the parent's fields one by one; the contact is attached afterwards by
     * populateGreetings.
     */
    HmCLIGreetingWithContact(HmCLIGreeting greeting) {
        this.UID = greeting.UID;
        this.PhoneNumber = greeting.PhoneNumber;
        this.DisplayPhoneNumber = greeting.DisplayPhoneNumber;
        this.GreetingUID = greeting.GreetingUID;
        this.Name = greeting.Name;
        this.UsesName = greeting.UsesName;
    }

    /**
     * Non-wrappers, and pairs where neither side has a contact, use the parent's order. An entry
     * without a contact sorts after one with a contact. Two entries with contacts compare display
     * names ignoring case, so "ann" comes before "Bob".
     */
    @Override
    public int compareTo(HmCLIGreeting greetingObject) {

        if (!(greetingObject instanceof HmCLIGreetingWithContact)) {
            return super.compareTo(greetingObject);
        } else if ((contact == null) && (((HmCLIGreetingWithContact) greetingObject).contact == null)) {
            return super.compareTo(greetingObject);
        }

        if (contact == null) {
            return 1;
        } else if (((HmCLIGreetingWithContact) greetingObject).contact == null) {
            return -1;
        } else {
            return contact.displayName.compareToIgnoreCase(((HmCLIGreetingWithContact) greetingObject).contact.displayName);
        }
    }

}
