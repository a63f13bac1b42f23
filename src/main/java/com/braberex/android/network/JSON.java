package com.braberex.android.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Holds the Gson that reads and writes the bodies of the API calls.
 */
public class JSON {

    private final Gson gson;

    public JSON() {
        gson = new GsonBuilder().create();
    }

    public Gson getGson() {
        return gson;
    }
}
