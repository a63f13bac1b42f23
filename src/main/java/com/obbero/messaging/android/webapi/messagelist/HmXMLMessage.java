/*
 * Holds one message as the app lists and stores it: server fields, contact details, and display
 * and download state. Identity rests on Id alone. equals matches another message or a bare String
 * with the same Id, and hashCode hashes only Id, so Id must be set before either is used.
 * getUserVisibleFilename builds a sanitised .mp3 name from the contact, date and Id, and isSpam
 * reads FilterTag.
 */
package com.obbero.messaging.android.webapi.messagelist;

import android.os.Build;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

public class HmXMLMessage implements Serializable, Cloneable {

    private static final transient long serialVersionUID = 3L;

    public static final transient String SPAM = "__SPAM";

    public static final transient int MESSAGE_TYPE = 1;
    public static final transient int ECC_TYPE = 2;
    public static final transient int HULLO_TYPE = 3;
    public static final transient int IM_TYPE = 4;

	public static final transient int SEEN_STATUS = 1;
    public static final transient String USER_FILENAME_DATE_FORMAT = "yyyMMDD";
    public static final transient String USER_FILENAME_DASH = "-";
    public static final transient String USER_FILENAME_POST = ".mp3";
    public static final transient String CONTACT_NAME_WITHHELD = "Withheld";

    public String Id;
    public String ContactId;
    public String ContactTel;
    public String DisplayContactTel;
    public String ContactName;
    public String ContactEmail;
    public long ContactChangedDate;
    public long DateMillis;
    public String Date;
    public int Type;
    public int Duration;
    public int Status = 0;
    public int FromSubscriber = 0;
    public int ReplyEnabled = 0;
    public int InviteEnabled = 0;
    public int ContactPhotoExists = 0;
    public long MediaSize = 0L;
    public String Transcription;
    public boolean deleted;
    public boolean blocked;
    public String typeString;
    public String durationString = null;
    public String filename = null;
    public String FilterTag;
    public boolean downloadError = false;
    public long fileSize = -1;
    /**
     * Transient fields are not serialized, so a deserialized copy has them false.
     */
    public transient boolean isDownloading = false;
    public transient boolean scribePreviewEnabled = false;
    public long photoId;
    public long contactId;
    public String contactLookupId;
    public String Method;
    public String SourceId;
    public String SourceVersion;

    @Override
    public boolean equals( Object o ) {

        if ( o == null ) {
            return false;
        }

        if ( o instanceof HmXMLMessage) {
            return Id.equals(((HmXMLMessage) o).Id);
        } else if ( o instanceof String ) {
            return Id.equals((String)o);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Objects.hash(Id) equals 31 + Id.hashCode(), so the number differs by SDK level but
        // agrees with equals on either.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            return Objects.hash(Id);
        else
            return Id.hashCode();
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String getUserVisibleFilename( String anonymousText ) {

        StringBuilder sb = new StringBuilder();

        // The name prefers the contact name, then the display number, then the caller's anonymous
        // text.
        if ( ContactName != null ) {
            sb.append(ContactName);
        } else if ( DisplayContactTel != null ) {
            sb.append(DisplayContactTel);
        } else {
            sb.append(anonymousText);
        }

        sb.append(USER_FILENAME_DASH);
        // SimpleDateFormat uses the device's default time zone and locale, so the date part
        // depends on both.
        sb.append(new SimpleDateFormat(USER_FILENAME_DATE_FORMAT).format(new Date(DateMillis)));
        sb.append(USER_FILENAME_DASH);
        sb.append(Id);
        sb.append(USER_FILENAME_POST);

        // Each character other than ASCII letters, digits, dot and dash becomes an underscore. For
        // example, contact "Ann Lee" with Id "a/1" gives "Ann_Lee-…-a_1.mp3".
        return sb.toString().replaceAll("[^a-zA-Z0-9.-]", "_");
    }

    /*
     * Whether the message's filter tag marks it as spam
    */
    public boolean isSpam() {
        // The match ignores case, so "__spam" also counts, and a null FilterTag gives false.
        return SPAM.equalsIgnoreCase(FilterTag);
    }
}
