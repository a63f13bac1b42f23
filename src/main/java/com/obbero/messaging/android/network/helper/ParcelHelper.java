package com.obbero.messaging.android.network.helper;

import android.os.Build;
import android.os.Parcel;

import java.util.ArrayList;

/**
 * Read helpers that keep Parcel reads tolerant of platform level and of missing data.
 */
public class ParcelHelper {

    /**
     * Parcel.readBoolean exists only from API 29, so older devices read a boxed value instead. Any
     * non-Boolean value, including null, becomes false. The writer must match: writeValue on any
     * level pairs with readValue, not with readBoolean.
     */
    public static boolean readBoolean(Parcel in) {
        if(Build.VERSION.SDK_INT >= 29) {
            return in.readBoolean();
        } else {
            Object b = in.readValue(null);
            if(!(b instanceof Boolean)) {
                return false;
            }
            else {
                return (Boolean) b;
            }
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
