// Stand-in for com.appboy.models.MessageButton of the old Braze (Appboy) Android SDK, which no
// Maven registry serves. Only getId(), which the app calls, read from the button's JSON.
package com.appboy.models;

import org.json.JSONObject;

public class MessageButton {

    private final int id;

    public MessageButton(JSONObject jsonObject) {
        this.id = jsonObject.optInt("id", -1);
    }

    public int getId() {
        return id;
    }
}
