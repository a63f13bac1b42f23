/*
 * Holds a request id and the caller greetings it carries.
 */
package com.obbero.messaging.android.webapi.settings.greetings;

import java.util.List;

public class HmCLIGreetingsList {
	public String RequestID;
	List<HmCLIGreeting> CLIGreetings;

}
