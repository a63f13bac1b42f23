/*
 * Turns message records into display-ready form and builds them from push notification payloads.
 * parseMessageFromFcm reads the string map of a RemoteMessage into a new HmXMLMessage, then hands
 * it to updateMessage. updateMessage derives the audio file name, the duration text, the formatted
 * date and the contact name. Its contact lookups go through a per-instance cache keyed by phone
 * number, so one helper reused across many messages avoids repeat address-book queries. The static
 * methods read resources from the application context and keep no state.
 */
package com.obbero.messaging.android.messagelist.helper;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.messaging.RemoteMessage;
import com.obbero.messaging.android.HmApplication;
import com.obbero.messaging.android.R;
import com.obbero.messaging.android.contactapi.HmContact;
import com.obbero.messaging.android.contactapi.HmContactAPI;
import com.obbero.messaging.android.utils.DateTimeUtils;
import com.obbero.messaging.android.utils.HmPhoneNumberUtil;
import com.obbero.messaging.android.utils.Log;
import com.obbero.messaging.android.webapi.messagelist.ContactInfo;
import com.obbero.messaging.android.webapi.messagelist.HmXMLMessage;
import com.lorlaza.managers.PermissionsManager;

import java.text.DateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class MessageHelper {

    public static final String TAG = "MessageHelper";
    /**
     * Keys into the FCM data map; every value there is a string, so numeric and flag fields are
     * parsed after lookup.
     */
    private static final String GCM_CONTACT_NAME = "name";
    private static final String GCM_CONTACT_EMAIL = "email";
    private static final String GCM_FROM_SUBSCRIBER = "subscriber";
    private static final String GCM_CONTACT_PHOTO_EXISTS = "photo";
    private static final String FCM_TRANSCRIPTION = "MessageText";
    private static final String GCM_REPLY_ENABLED = "reply";
    private static final String MESSAGE_FILE_EXTENSION = ".mp3";
    private static final String FCM_TIMESTAMP = "EventTimestamp";
    private static final String FCM_TRANSCRIPTION_PREVIEW = "TranscriptionPreview";
    private static final String FCM_MESSAGE_TYPE = "EventType";
    private static final String GCM_CONTACT_ID = "contactid";
    private static final String GCM_CONTACT_SOURCE_ID = "sourceid";
    private static final String GCM_CONTACT_SOURCE_VERSION = "sourcever";
    private static final String FCM_TEL = "PhoneNumber";
    private static final String FCM_DISPLAY_TEL = "DisplayPhoneNumber";
    private static final String FCM_FILTER_TAG = "FilterTag";
    private static final String FCM_EVENT_ID = "EventId";
    private static final String FCM_DURATION = "Duration";
    private static final String GCM_CONTACT_CHANGED = "contactchanged";
    /**
     * Maps a phone number (ContactTel or DisplayContactTel) to the contact found for it. Only hits
     * are stored, so a number with no matching contact is queried again on each updateMessage
     * call, and nothing here removes entries while this helper lives.
     */
    private Map<String, HmContact> cachedContacts = new HashMap<>();

    @Inject
    public MessageHelper() {
    }

    /**
     * Maps the server's type text to the numeric code used throughout: "IM" gives 4, "CALL" gives
     * 2, and any other text gives 1; code 3 is never returned here.
     */
    public int getMessageType(String messageTypeText) {
        switch (messageTypeText) {
            case "IM":
                return 4;
            case "CALL":
                return 2;
            default:
                return 1;
        }
    }

    /**
     * Returns the localized label for a type code, with an empty label for 4 and the voice label
     * for any code other than 2, 3 or 4. MessageListManager compares these labels to choose list
     * filters, so changing a string here changes which messages each list shows.
     */
    public static String getMessageTypeAsString(int messageType) {
        String messageTypeString;
        Context context = HmApplication.getContext();
        switch (messageType) {
            case 2:
                messageTypeString = context.getString(R.string.message_type_ecc);
                break;
            case 3:
                messageTypeString = context.getString(R.string.message_type_hullo);
                break;
            case 4:
                messageTypeString = "";
                break;
            default:
                messageTypeString = context.getString(R.string.message_type_voice);
                break;
        }
        return messageTypeString;
    }

    /**
     * Fills derived display fields of the message in place: filename, durationString, Date and,
     * when a contact is found, ContactName, photoId, contactId and contactLookupId. It reads Type,
     * Id, Duration, DateMillis, ContactTel and DisplayContactTel, which the caller must set first.
     */
    public void updateMessage(HmXMLMessage mXMLMessage) {
        Context context = HmApplication.getContext();
        StringBuilder sb = new StringBuilder();
        Formatter formatter = new Formatter(sb);
        String messageDurationFormat = context.getString(R.string.message_duration_format);

        // voice (1) and hullo (3) messages carry an audio file
        if (mXMLMessage.Type == 1 || mXMLMessage.Type == 3) {
            // The name is the message id followed by .mp3; other types keep whatever filename they
            // already had.
            mXMLMessage.filename = mXMLMessage.Id + MESSAGE_FILE_EXTENSION;
        }
        // Splits the duration in seconds into minutes and remainder: 125 gives 2 minutes and 5
        // seconds, which the resource format string then renders.
        int durationMins = mXMLMessage.Duration / 60;
        int durationSecs = mXMLMessage.Duration % 60;
        // The Formatter appends to sb, so the builder is emptied first to make toString return
        // only this duration.
        sb.setLength(0);
        mXMLMessage.durationString = formatter.format(messageDurationFormat, durationMins, durationSecs).toString();

        Log.d(TAG, "Contact Phone: " + mXMLMessage.ContactTel + ", Contact Display Phone: " + mXMLMessage.DisplayContactTel);
        //do a search for the contact
        if (!TextUtils.isEmpty(mXMLMessage.ContactTel) && !"UNKNOWN".equals(mXMLMessage.ContactTel)
                && PermissionsManager.checkPermissionReadContacts(HmApplication.getContext())) {

            // This lookup runs only for a non-empty number other than UNKNOWN and only with
            // contacts read permission; otherwise the contact fields stay as they were and the
            // fallback below picks a name.
            HmContactAPI hmContactAPI = HmContactAPI.getAPI();
            HmContact hmContact = null;
            // The cache is tried by ContactTel first, then by DisplayContactTel, before any
            // contact query is made.
            if (cachedContacts.containsKey(mXMLMessage.ContactTel)) {
                hmContact = cachedContacts.get(mXMLMessage.ContactTel);
            } else if (cachedContacts.containsKey(mXMLMessage.DisplayContactTel)) {
                hmContact = cachedContacts.get(mXMLMessage.DisplayContactTel);
            } else {
                // On a cache miss both numbers are queried in the same order, and a hit is cached
                // under the number that matched.
                hmContact = hmContactAPI.lookupContactByPhoneNumber(context, mXMLMessage.ContactTel);
                if (hmContact == null) {
                    hmContact = hmContactAPI.lookupContactByPhoneNumber(context, mXMLMessage.DisplayContactTel);

                    // if we found out by DisplayPhoneNumber cached it to no need to make extra request.
                    if (hmContact != null) {
                        cachedContacts.put(mXMLMessage.DisplayContactTel, hmContact);
                    }
                } else {
                    // if we found out by ContactTel cached it to no need to make extra request.
                    cachedContacts.put(mXMLMessage.ContactTel, hmContact);
                }
            }
            // A found contact overwrites any name already on the message, such as one taken from
            // the push payload.
            if (hmContact != null) {
                mXMLMessage.ContactName = hmContact.displayName;
                mXMLMessage.photoId = hmContact.photoId;
                mXMLMessage.contactId = hmContact.contactId;
                mXMLMessage.contactLookupId = hmContact.contactLookupId;
            }
        }

        DateFormat dateTimeFormat = DateTimeUtils.generateDateTimeFormat(context, false);
        // new Date takes epoch milliseconds, so DateMillis must be in that unit for the formatted
        // Date text to be right.
        Date cliDate = new Date(mXMLMessage.DateMillis);
        mXMLMessage.Date = dateTimeFormat.format(cliDate);

        //if the contact name is null try and set it to the CLI
        if (mXMLMessage.ContactName == null) {
            // Fallback order for a missing name: a ContactTel starting with the unknown prefix
            // shows the withheld label, then DisplayContactTel as given, then ContactTel formatted
            // as a national number, and last the unknown-number label when both numbers are null.
            if ((mXMLMessage.ContactTel != null)
                    && (mXMLMessage.ContactTel.startsWith(context.getString(R.string.message_ContactTell_Prefix_Unknown)))) {
                mXMLMessage.ContactName = context.getString(R.string.message_withheld);
            } else if (mXMLMessage.DisplayContactTel != null) {
                mXMLMessage.ContactName = mXMLMessage.DisplayContactTel;
            } else if (mXMLMessage.ContactTel != null) {
                mXMLMessage.ContactName = HmPhoneNumberUtil.formatPhoneNumberToNational(mXMLMessage.ContactTel);
            } else {
                mXMLMessage.ContactName = context.getString(R.string.message_unknown_number);
            }
        }
    }

    /**
     * Appends each id followed by the separator, then drops the final character. For ids a and b
     * with separator "," the builder holds "a,b," and the result is "a,b". A null or empty list
     * gives an empty string.
     */
    public static String getMessageIdsAsString(List<HmXMLMessage> messageList, String separator) {
        StringBuilder stringBuilder = new StringBuilder();
        if (messageList != null && !messageList.isEmpty()) {
            for (HmXMLMessage message : messageList) {
                stringBuilder.append(message.Id);
                stringBuilder.append(separator);
            }
            return stringBuilder.substring(0, stringBuilder.length() - 1);
        }
        return "";
    }

    /**
     * Queries the contact API directly on each call, trying ContactTel then DisplayContactTel, and
     * returns null when neither number matches; the cache is neither read nor written.
     */
    public static ContactInfo resolveContactInfo(HmXMLMessage message) {
        Context context = HmApplication.getContext();
        HmContactAPI hmContactAPI = HmContactAPI.getAPI();
        HmContact hmContact = hmContactAPI.lookupContactByPhoneNumber(context, message.ContactTel);
        if (hmContact != null) {
            return new ContactInfo(hmContact.displayName, hmContact.contactLookupId, hmContact.photoId, hmContact.contactId);
        } else {
            hmContact = hmContactAPI.lookupContactByPhoneNumber(context, message.DisplayContactTel);
            if (hmContact != null) {
                return new ContactInfo(hmContact.displayName, hmContact.contactLookupId, hmContact.photoId, hmContact.contactId);
            } else {
                return null;
            }
        }
    }

    /**
     * Builds a message from the push data and returns it already passed through updateMessage.
     * Missing keys leave fields null or untouched, and numeric values that fail to parse leave
     * their fields unchanged rather than stopping the parse.
     */
    public HmXMLMessage parseMessageFromFcm(RemoteMessage remoteMessage) {

        Map<String, String> data = remoteMessage.getData();
        Context context = HmApplication.getContext();
        HmXMLMessage message = new HmXMLMessage();
        message.Id = data.get(FCM_EVENT_ID);
        message.Transcription = data.get(FCM_TRANSCRIPTION);
        // The stored preview setting is read before this payload can change it below, so a
        // TranscriptionPreview key in this push affects later messages, not this one.
        message.scribePreviewEnabled = HmApplication.prefs().getBoolean("pref_scribe_preview", true);

        String messageTypeText = data.get(FCM_MESSAGE_TYPE);
        // Same mapping as getMessageType. A missing EventType counts as voicemail.
        switch (messageTypeText == null ? "" : messageTypeText) {
            case "IM":
                message.Type = 4;
                break;
            case "CALL":
                message.Type = 2;
                break;
            default:
                message.Type = 1;
                break;
        }

        // Sets the same label getMessageTypeAsString gives for the code just chosen.
        switch (message.Type) {
            case 2:
                message.typeString = context.getString(R.string.message_type_ecc);
                break;
            case 3:
                message.typeString = context.getString(R.string.message_type_hullo);
                break;
            case 1:
                message.typeString = context.getString(R.string.message_type_voice);
                break;
            case 4:
                message.typeString = "";
                break;
        }

        // Duration is in seconds, as updateMessage splits it by 60; a non-numeric value such as
        // 12s is ignored.
        String duration = data.get(FCM_DURATION);
        try {
            if (duration != null) {
                message.Duration = Integer.valueOf(duration);
            }
        } catch (NumberFormatException ex) {
            // Silently fail
        }

        String timeStamp = data.get(FCM_TIMESTAMP);
        try {
            if (timeStamp != null) {
                message.DateMillis = Long.valueOf(timeStamp);
            }
        } catch (NumberFormatException ex) {
            // Silently fail
        }

        // Each flag is 1 only for the exact lowercase text "true"; anything else, including a
        // missing key or "TRUE", gives 0.
        message.FromSubscriber = Boolean.TRUE.toString().equals(data.get(GCM_FROM_SUBSCRIBER)) ? 1 : 0;
        message.ReplyEnabled = Boolean.TRUE.toString().equals(data.get(GCM_REPLY_ENABLED)) ? 1 : 0;
        message.ContactName = data.get(GCM_CONTACT_NAME);
        message.ContactTel = data.get(FCM_TEL);
        message.DisplayContactTel = data.get(FCM_DISPLAY_TEL);
        message.ContactEmail = data.get(GCM_CONTACT_EMAIL);
        message.ContactId = data.get(GCM_CONTACT_ID);
        message.ContactPhotoExists = Boolean.TRUE.toString().equals(data.get(GCM_CONTACT_PHOTO_EXISTS)) ? 1 : 0;
        message.SourceId = data.get(GCM_CONTACT_SOURCE_ID);
        message.SourceVersion = data.get(GCM_CONTACT_SOURCE_VERSION);
        message.FilterTag = data.get(FCM_FILTER_TAG);
        // FilterTag is never left null; a missing tag becomes empty.
        if (message.FilterTag == null) {
            message.FilterTag = "";
        }

        String contactChangedDate = data.get(GCM_CONTACT_CHANGED);
        try {
            if (contactChangedDate != null) {
                message.ContactChangedDate = Long.valueOf(contactChangedDate);
            }
        } catch (NumberFormatException ex) {
            // Silently fail
        }

        // Must run after the name, numbers, Duration and DateMillis are set, since updateMessage
        // derives display fields from them.
        updateMessage(message);

        // Saves the server's preview flag for later messages; Boolean.parseBoolean gives false for
        // any text other than true, ignoring case.
        if (data.containsKey(FCM_TRANSCRIPTION_PREVIEW)) {
            HmApplication.prefs().edit()
                    .putBoolean("pref_scribe_preview",
                            Boolean.parseBoolean(data.get(FCM_TRANSCRIPTION_PREVIEW))).apply();
        }
        return message;
    }
}
