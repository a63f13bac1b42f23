/*
 * Parcelable wrapper that carries no data: the parcel constructor reads nothing and writeToParcel
 * writes nothing, so all its instances are alike.
 */
package com.obbero.messaging.android.network.model.settings;

import android.os.Parcel;
import android.os.Parcelable;

public class SettingsResponse implements Parcelable {
    public static final Parcelable.Creator<SettingsResponse> CREATOR = new Parcelable.Creator<SettingsResponse>() {
        public SettingsResponse createFromParcel(Parcel source) {
            return new SettingsResponse(source);
        }

        public SettingsResponse[] newArray(int size) {
            return new SettingsResponse[0];
        }
    };

    /**
     * Must read exactly what writeToParcel writes, in the same order; both are empty now, so any
     * field added needs matching code in both.
     */
    public SettingsResponse(Parcel source) {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
