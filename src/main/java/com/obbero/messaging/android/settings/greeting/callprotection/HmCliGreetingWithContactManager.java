/*
 * Turns the repository's greeting list into blocked-caller entries enriched with device contacts.
 * getHmCliGreetingWithContacts maps each emitted list through processAndEmitContactLiveData. That
 * method keeps only blocked-caller greetings, looks up a matching contact when read-contacts
 * permission is granted, and settles each entry's display Name. isPhoneNumberInBlockedList reuses
 * the same stream and checks the given number against each entry after formatting both to E.164.
 * The mapping includes contact lookups and runs wherever the stream is subscribed, and the view
 * model subscribes it on the io scheduler.
 */
package com.obbero.messaging.android.settings.greeting.callprotection;

import android.text.TextUtils;

import com.obbero.messaging.android.HmApplication;
import com.obbero.messaging.android.R;
import com.obbero.messaging.android.contactapi.HmContact;
import com.obbero.messaging.android.contactapi.HmContactAPI;
import com.obbero.messaging.android.utils.HmPhoneNumberUtil;
import com.obbero.messaging.android.utils.HmStringUtil;
import com.obbero.messaging.android.utils.Log;
import com.obbero.messaging.android.webapi.settings.greetings.HmCLIGreeting;
import com.obbero.messaging.android.webapi.settings.greetings.HmCLIGreetingRepository;
import com.lorlaza.managers.PermissionsManager;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class HmCliGreetingWithContactManager {
    private static final String TAG = HmCliGreetingWithContactManager.class.getSimpleName();

    @Inject
    public HmCliGreetingWithContactManager() {

    }

    public Observable<List<HmCLIGreetingWithContact>> getHmCliGreetingWithContacts() {
        return HmCLIGreetingRepository.instance()
                .getCliGreetingList()
                .map(this::processAndEmitContactLiveData);
    }

    /**
     * Yields one Boolean per emitted list: true at the first entry whose formatted number equals
     * the formatted argument, and false when none match or the list is empty. Only blocked-caller
     * entries are checked, because the filtering happens upstream.
     */
    public Observable<Boolean> isPhoneNumberInBlockedList(final String phoneNumber) {
        String phoneNumberE164 = HmPhoneNumberUtil.formatPhoneNumberToE164(phoneNumber);

        return getHmCliGreetingWithContacts()
                .map(hmCLIGreetingWithContacts -> {
                    for (HmCLIGreetingWithContact greetingWithContact : hmCLIGreetingWithContacts) {
                        String greetingPhoneE164 = HmPhoneNumberUtil.formatPhoneNumberToE164(greetingWithContact.PhoneNumber);

                        if (HmStringUtil.isEqual(greetingPhoneE164, phoneNumberE164)) {
                            return true;
                        }
                    }

                    return false;
                });
    }

    /**
     * Builds a new entry for each kept greeting, so the Name changes below touch only copies, not
     * the repository's objects. Input order is kept and no sorting is done here.
     */
    private List<HmCLIGreetingWithContact> processAndEmitContactLiveData(List<HmCLIGreeting> hmCliGreetings) {
        List<HmCLIGreetingWithContact> greetingWithContacts = new ArrayList<>();
        for (int i = 0; i < hmCliGreetings.size(); i++) {
            HmCLIGreeting item = hmCliGreetings.get(i);

            if (!item.isBlockedCallerGreeting()) continue;

            HmCLIGreetingWithContact greetingWithContact = new HmCLIGreetingWithContact(item);

            HmContact contact = null;
            boolean hasReadContacts = PermissionsManager.checkPermissionReadContacts(HmApplication.getContext());

            if (hasReadContacts) {
                try {
                    // DisplayPhoneNumber is tried first and PhoneNumber only when that finds
                    // nothing. Any exception is logged, and the entry then keeps a null contact.
                    HmContactAPI api = HmContactAPI.getAPI();

                    contact = api.lookupContactByPhoneNumber(HmApplication.getContext(), greetingWithContact.DisplayPhoneNumber);

                    if (contact == null)
                        contact = api.lookupContactByPhoneNumber(HmApplication.getContext(), greetingWithContact.PhoneNumber);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }

            greetingWithContact.contact = contact;

            // Upper-casing only the display number means the prefix check ignores case only when
            // the resource prefix is itself upper case.
            String upperDisplayNumber = (greetingWithContact.DisplayPhoneNumber != null) ? greetingWithContact.DisplayPhoneNumber.toUpperCase() : null;

            String unknownStr = HmApplication.getContext().getString(R.string.message_ContactTell_Prefix_Unknown);

            // A number with the unknown prefix always shows as withheld, whatever contact or Name
            // it has. Otherwise a non-empty contact name replaces the repository Name, and an
            // empty Name falls back to the unknown-number string.
            if (upperDisplayNumber != null && upperDisplayNumber.startsWith(unknownStr)) {
                greetingWithContact.Name = HmApplication.getContext().getString(R.string.message_withheld);
            } else {
                if (contact != null && !TextUtils.isEmpty(contact.displayName))
                    greetingWithContact.Name = contact.displayName;

                if (TextUtils.isEmpty(greetingWithContact.Name)) {
                    greetingWithContact.Name = HmApplication.getContext().getString(R.string.message_unknown_number);
                }
            }

            greetingWithContacts.add(greetingWithContact);
        }

        return greetingWithContacts;

    }
}
