package com.obbero.messaging.android.network.helper;

import android.os.Parcel;

import java.util.ArrayList;

/**
 * Read helpers that keep Parcel reads tolerant of platform level and of missing data.
 */
public class ParcelHelper {

    /**
     * Reads a boolean written boxed with writeValue, on every API level (Parcel.readBoolean, from API
     * 29, pairs with writeBoolean instead). Any non-Boolean value, including null, becomes false.
     */
    public static boolean readBoolean(Parcel in) {
        Object b = in.readValue(null);
        if(!(b instanceof Boolean)) {
            return false;
        }
        else {
            return (Boolean) b;
        }
    }

    /**
     * A null list read from the parcel comes back empty, so callers never get null.
     */
    public static <T> ArrayList<T> readArrayList(Parcel in) {
        ArrayList<T> arrayList = in.readArrayList(null);

        if(arrayList == null) {
            arrayList = new ArrayList<>();
        }

        return arrayList;
    }
}
