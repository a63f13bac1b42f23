package com.obbero.messaging.android.network.model.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.obbero.messaging.android.network.helper.ParcelHelper;

import java.util.ArrayList;

/**
 * Parcel order is success list, fail list, then unread count; writeToParcel and the Parcel
 * constructor must keep the same order.
 */
public class DeletedMessageResponse implements Parcelable {

    @SerializedName("Success")
    private ArrayList<String> success;

    @SerializedName("Fail")
    private ArrayList<String> fail;

    @SerializedName("UnreadCount")
    private int unreadCount;

    /**
     * Being private and non-final, this CREATOR cannot be found by the Android Parcelable lookup,
     * which needs a public static final field named CREATOR.
     */
    private static Creator<DeletedMessageResponse> CREATOR = new Creator<DeletedMessageResponse>() {
        @Override
        public DeletedMessageResponse createFromParcel(Parcel source) {
            return new DeletedMessageResponse(source);
        }

        @Override
        public DeletedMessageResponse[] newArray(int size) {
            return new DeletedMessageResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.success);
        dest.writeList(this.fail);
        dest.writeInt(this.unreadCount);
    }

    /**
     * Lists read through ParcelHelper come back empty instead of null when none were written.
     */
    public DeletedMessageResponse(Parcel in) {

        this.success = ParcelHelper.readArrayList(in);
        this.fail = ParcelHelper.readArrayList(in);
        this.unreadCount = in.readInt();
    }

    public ArrayList<String> getSuccess() {
        return success;
    }

    public ArrayList<String> getFail() {
        return fail;
    }

    public int getUnreadCount() {
        return unreadCount;
    }
}
