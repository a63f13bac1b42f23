// Stand-in for com.appboy.models.IInAppMessage of the old Braze (Appboy) Android SDK, which no
// Maven registry serves. Only the member the app calls.
package com.appboy.models;

import java.util.Map;

public interface IInAppMessage {

    Map<String, String> getExtras();
}
