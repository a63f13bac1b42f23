/*
 * Defines the user-data side of an analytics back end: typed property setters for strings, ints,
 * booleans and dates, an int increment, five identity links and a Firebase token. Managers reach
 * it through AnalyticsSystem.getUserPropertySystem and skip a system when that returns null.
 */
package com.obbero.messaging.android.analytics;

import android.content.Context;

import java.util.Date;

public interface UserPropertySystem{
    public void setUserProperty(Context applicationContext, String propertyName, String value);
    public void setUserProperty(Context context, String propertyName, int value);
    public void incrementUserProperty(Context context, String propertyName, int value);
    public void setUserProperty(Context applicationContext, String propertyName, boolean value);
    public void setUserProperty(Context applicationContext, String propertyName, Date value);
    public void linkUserId(String id);
    public void linkUserEmail(String email);
    public void linkUserFirstName(String firstName);
    public void linkUserLastName(String lastName);
    public void linkUserDevicePhone(String phone);
    public void setFirebaseToken(Context applicationContext, String token);
}
