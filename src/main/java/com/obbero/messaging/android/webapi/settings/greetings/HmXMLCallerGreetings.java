/*
 * Holds the CallerGreetings list read from a JSON reply, each entry an HmCallerGreeting.
 */
package com.obbero.messaging.android.webapi.settings.greetings;

import com.obbero.messaging.android.webapi.HmDoNotObfuscate;

import java.util.ArrayList;

public class HmXMLCallerGreetings implements HmDoNotObfuscate
{
	@SuppressWarnings("unused")
	public ArrayList<HmCallerGreeting> CallerGreetings;
	
}
