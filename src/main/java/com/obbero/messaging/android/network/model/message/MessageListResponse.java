/*
 * Holds one page of messages parsed by Gson from the message list JSON (Size, AllCount,
 * UnreadCount, Messages) and lets it be passed through a Parcel. writeToParcel and the Parcel
 * constructor must keep the same order: three ints, then the list. The list's MessageResponse
 * entries are flattened through their own Parcelable code.
 */
package com.obbero.messaging.android.network.model.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * POJO used for showing json message list response
 */
public class MessageListResponse implements Parcelable {

    @SerializedName("Size")
    private int size;
    
    @SerializedName("AllCount")
    private int allCount;

    @SerializedName("UnreadCount")
    private int unreadCount;
    
    @SerializedName("Messages")
    private ArrayList<MessageResponse> messageResponseList;


    /**
     * Used by CREATOR. The reads mirror writeToParcel field for field, so any new field must be
     * added at the same position in both.
     */
    public MessageListResponse(Parcel in) {
        this.size = in.readInt();
        this.allCount = in.readInt();
        this.unreadCount = in.readInt();
        // Unlike ParcelHelper.readArrayList, this can leave the list null.
        // The class loader of MessageResponse is passed so its entries can be read back.
        this.messageResponseList = in.readArrayList(MessageResponse.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.size);
        dest.writeInt(this.allCount);
        dest.writeInt(this.unreadCount);
        dest.writeList(this.messageResponseList);
    }

    public static final Creator<MessageListResponse> CREATOR = new Creator<MessageListResponse>() {
        @Override
        public MessageListResponse createFromParcel(Parcel source) {
            return new MessageListResponse(source);
        }

        @Override
        public MessageListResponse[] newArray(int size) {
            return new MessageListResponse[size];
        }
    };

    public int getSize() {
        return size;
    }

    public int getAllCount() {
        return allCount;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    /**
     * Returns the field itself. It is null when the JSON had no Messages key or the parcel held a
     * null list.
     */
    public List<MessageResponse> getRemoteMessageList() {
        return messageResponseList;
    }
}
