// Stand-in for com.appboy.ui.inappmessage.InAppMessageCloser of the old Braze (Appboy) Android
// SDK, which no Maven registry serves. The app only passes it through.
package com.appboy.ui.inappmessage;

public class InAppMessageCloser {
}
