/*
 * Holds the fields of one contact found by a lookup; unset numeric ids stay -1.
 */
package com.obbero.messaging.android.contactapi;

public class HmContact
{
	public String displayName = null;
	public long photoId = -1;
	public long contactId = -1;
	public String contactLookupId = null;

	public String toString()
	{
		// Renders as the display name followed by the lookup key in brackets. Either part prints
		// as "null" when unset.
		return displayName + " [" + contactLookupId + "]";
	}
}
