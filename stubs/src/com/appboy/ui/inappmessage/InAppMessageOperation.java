// Stand-in for com.appboy.ui.inappmessage.InAppMessageOperation of the old Braze (Appboy) Android
// SDK, which no Maven registry serves. Only the values the app uses.
package com.appboy.ui.inappmessage;

public enum InAppMessageOperation {
    DISPLAY_NOW,
    DISCARD
}
