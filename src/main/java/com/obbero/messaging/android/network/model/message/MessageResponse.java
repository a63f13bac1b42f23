/*
 * Carries one message event from the JSON, mapped field by field through the SerializedName keys.
 * It is Parcelable so lists of messages can travel inside MessageListResponse. writeToParcel and
 * the Parcel constructor walk the sixteen fields in one fixed order. Strings, ints and longs use
 * the typed Parcel calls, while the four booleans go through writeValue and
 * ParcelHelper.readBoolean. State is set only by Gson or the Parcel constructor and is exposed
 * through getters.
 */
package com.obbero.messaging.android.network.model.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.obbero.messaging.android.network.helper.ParcelHelper;

public class MessageResponse implements Parcelable {

    @SerializedName("EventId")
    private String eventId;

    @SerializedName("ConversationUuid")
    private String conversationUuId;

    @SerializedName("EventTimestamp")
    private long eventTimestamp;

    @SerializedName("EventType")
    private String eventType;

    @SerializedName("EventStatus")
    private String eventStatus;

    @SerializedName("PhoneNumber")
    private String phoneNumber;

    @SerializedName("DisplayPhoneNumber")
    private String displayPhoneNumber;

    /**
     * Gson fills this from JSON true or false, and a missing key leaves it false. On the Parcel it
     * is one of the four boxed booleans.
     */
    @SerializedName("ReadStatus")
    private boolean readStatus;

    @SerializedName("Direction")
    private String direction;

    @SerializedName("Duration")
    private int duration;

    @SerializedName("AutoAttend")
    private boolean autoAttend;

    @SerializedName("FileSize")
    private long fileSize;

    @SerializedName("Deleted")
    private boolean deleted;

    @SerializedName("MessageText")
    private String messageText;

    @SerializedName("FilterTag")
    private String filterTag;

    @SerializedName("Blocked")
    private boolean blocked;

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * The order of these writes is the layout the Parcel constructor reads back. Reordering,
     * adding or dropping a write without the same change there shifts every later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.eventId);
        dest.writeString(this.conversationUuId);
        dest.writeLong(this.eventTimestamp);
        dest.writeString(this.eventType);
        dest.writeString(this.eventStatus);
        dest.writeString(this.phoneNumber);
        dest.writeString(this.displayPhoneNumber);
        // Written boxed, as ParcelHelper.readBoolean reads them: read, auto attend, deleted and
        // blocked.
        dest.writeValue(this.readStatus);
        dest.writeString(this.direction);
        dest.writeInt(this.duration);
        dest.writeValue(this.autoAttend);
        dest.writeLong(this.fileSize);
        dest.writeValue(this.deleted);
        dest.writeString(this.messageText);
        dest.writeString(this.filterTag);
        dest.writeValue(this.blocked);
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them. A Parcel carries no
     * field names, so a mismatch is not detected, and every later value is read from the wrong
     * position.
     */
    public MessageResponse(Parcel in) {

        this.eventId = in.readString();
        this.conversationUuId = in.readString();
        this.eventTimestamp = in.readLong();
        this.eventType = in.readString();
        this.eventStatus = in.readString();
        this.phoneNumber = in.readString();
        this.displayPhoneNumber = in.readString();
        // A boxed Boolean written by writeValue comes back as its own value; anything else in that
        // slot, including null, reads as false.
        this.readStatus = ParcelHelper.readBoolean(in);
        this.direction = in.readString();
        this.duration = in.readInt();
        this.autoAttend = ParcelHelper.readBoolean(in);
        this.fileSize = in.readLong();
        this.deleted = ParcelHelper.readBoolean(in);
        this.messageText = in.readString();
        this.filterTag = in.readString();
        this.blocked = ParcelHelper.readBoolean(in);
    }

    /**
     * Lets a Parcel rebuild entries through readValue or readArrayList with this class's loader,
     * as MessageListResponse does for its Messages list.
     */
    public static final Creator<MessageResponse> CREATOR = new Creator<MessageResponse>() {
        @Override
        public MessageResponse createFromParcel(Parcel source) {
            return new MessageResponse(source);
        }

        @Override
        public MessageResponse[] newArray(int size) {
            return new MessageResponse[size];
        }
    };

    public String getEventId() {
        return eventId;
    }

    public String getConversationUuId() {
        return conversationUuId;
    }

    public long getEventTimestamp() {
        return eventTimestamp;
    }

    public String getEventType() {
        return eventType;
    }

    public String getEventStatus() {
        return eventStatus;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getDisplayPhoneNumber() {
        return displayPhoneNumber;
    }

    public boolean isReadStatus() {
        return readStatus;
    }

    public String getDirection() {
        return direction;
    }

    public int getDuration() {
        return duration;
    }

    public boolean isAutoAttend() {
        return autoAttend;
    }

    public long getFileSize() {
        return fileSize;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public String getMessageText() {
        return messageText;
    }

    public String getFilterTag() {
        return filterTag;
    }

    public boolean isBlocked() {
        return blocked;
    }
}
