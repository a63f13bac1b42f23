/*
 * Holds a list of HmGreeting entries read from a JSON reply.
 */
package com.obbero.messaging.android.webapi.settings.greetings;

import com.obbero.messaging.android.webapi.HmDoNotObfuscate;

import java.util.ArrayList;
import java.util.Iterator;

public class HmXMLGreetings implements HmDoNotObfuscate
{
	@SuppressWarnings("unused")
	public ArrayList<HmGreeting> Greetings;

    @SuppressWarnings("unused")
    public void setETag(final String eTag) {
        final Iterator<HmGreeting> iterator = Greetings.iterator();
        while (iterator.hasNext()) {
            iterator.next().eTag = eTag;
        }
    }

}
