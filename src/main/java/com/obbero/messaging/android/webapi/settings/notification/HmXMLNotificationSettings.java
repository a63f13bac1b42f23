/*
 * Gson target for the notification settings body, in which 1 means enabled.
 */
package com.obbero.messaging.android.webapi.settings.notification;

public class HmXMLNotificationSettings {
    public int NewVoicemailSMSEnabled = 0;
    public int MissedCallSMSEnabled = 0;
}
