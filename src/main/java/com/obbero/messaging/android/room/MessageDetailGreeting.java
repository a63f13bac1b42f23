/*
 * A Room table row for one greeting that adds greeting, phone, contact and spam columns to the
 * inherited message fields, with lookups on contact_tel served by idx_contact_tel. compareTo acts
 * as a change check rather than an ordering: it yields 0 only when every compared field matches,
 * and -1 otherwise.
 */
package com.obbero.messaging.android.room;

import android.text.TextUtils;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;

import com.obbero.messaging.android.webapi.messagelist.HmXMLMessage;

import java.io.Serializable;

@Entity(tableName = "MessageDetailGreeting", indices = {
        @Index(
                value = {"contact_tel"},
                name = "idx_contact_tel"
        )
})
public class MessageDetailGreeting extends HmXMLMessage implements Comparable<MessageDetailGreeting>, Serializable {

    @ColumnInfo()
    public String name;

    @ColumnInfo()
    public String uid;

    @ColumnInfo(name = "greetingUid")
    public String greetingUid;

    @ColumnInfo(name = "phoneNumber")
    public String phoneNumber;

    // Boxed, so it may hold null; compareTo tests it with != on the references, not with equals.
    @ColumnInfo(name = "useName")
    public Boolean useName;

    @ColumnInfo(name = "spam")
    public boolean spam;

    /* Attachment Data */
    @ColumnInfo (name = "greeting_id")
    public String greetingId;

    /* Contact Data */
    @ColumnInfo (name = "display_contact_tel")
    public String DisplayPhoneNumber;


    @ColumnInfo (name = "contact_id")
    public long contactId;

    @ColumnInfo (name = "contact_photo_id")
    public long photoId;

    @ColumnInfo (name = "contact_lookup_id")
    public String contactLookupId;

    public boolean isBlockedCallerGreeting()
    {
        // Calling equals on the constant means a null greetingUid gives false, not an exception.
        return  BLOCKED_CALLER_GREETING_UID.equals(greetingUid);
    }
    private static final String BLOCKED_CALLER_GREETING_UID = "SYSTEMBLOCKED";

    // Fields are checked in order and the first mismatch returns -1; the result is never positive.
    // Example: two rows identical except photoId 7 versus 9 pass every string check, then fail the
    // photoId check and return -1.
    @Override
    public int compareTo(MessageDetailGreeting newItem) {
        if (!TextUtils.equals(Transcription, newItem.Transcription)) {
            return -1;
        } else if (!TextUtils.equals(ContactTel, newItem.ContactTel)) {
            return -1;
        } else if (!TextUtils.equals(DisplayContactTel, newItem.DisplayContactTel)) {
            return -1;
        } else if (!TextUtils.equals(ContactName, newItem.ContactName)) {
            return -1;
        } else if (!TextUtils.equals(typeString, newItem.typeString)) {
            return -1;
        } else if (!TextUtils.equals(phoneNumber, newItem.phoneNumber)) {
            return -1;
        } else if (useName != newItem.useName) {
            return -1;
        } else if (Status != newItem.Status) {
            return -1;
        } else if (photoId != newItem.photoId) {
            return -1;
        } else if (contactId != newItem.contactId) {
            return -1;
        } else if (blocked != newItem.blocked) {
            return -1;
        } else if (!TextUtils.equals(ContactTel, newItem.ContactTel)) {
            return -1;
        }
        // Reached only when all checks agree, which marks the two rows as the same content.
        return 0;
    }
}
