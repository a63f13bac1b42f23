/*
 * Holds an ID and an UpdatedTimestamp kept as text.
 */
package com.obbero.messaging.android.webapi.settings.greetings;

public class HmXMLGreetingUpload
{
	@SuppressWarnings("unused")
	public Long ID;
	@SuppressWarnings("unused")
	public String UpdatedTimestamp;

}
