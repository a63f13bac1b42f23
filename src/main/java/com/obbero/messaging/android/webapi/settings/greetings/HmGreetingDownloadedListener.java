/*
 * Callback that receives a greeting after it has been downloaded.
 */
package com.obbero.messaging.android.webapi.settings.greetings;

public interface HmGreetingDownloadedListener {
	public void greetingDownloaded(HmGreeting greeting);
}
