/*
 * JSON shape read by HmGreetingSettingsResource: a list of recorded greetings, each with a type,
 * an update timestamp and a play flag.
 */
package com.obbero.messaging.android.webapi.settings.greetings;

import java.util.List;

public class HmXMLGreetingSettings
{
	@SuppressWarnings("unused")
	public List<Greeting> RecordedGreetings;

	public static class Greeting
	{
		@SuppressWarnings("unused")
		String Type;
		@SuppressWarnings("unused")
		long UpdatedTimestamp;
		@SuppressWarnings("unused")
		int PlayInAnswerservice;
	}
}
