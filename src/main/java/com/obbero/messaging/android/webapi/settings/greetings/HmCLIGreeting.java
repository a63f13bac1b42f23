/*
 * Holds one per-caller greeting entry: the caller's number and name, the chosen greeting UID and
 * flags. The repository writes lists of these to a cache file. Equality and hash code depend only
 * on UID, so two entries with the same UID count as one whatever their other fields.
 */
package com.obbero.messaging.android.webapi.settings.greetings;

import java.io.Serializable;

public class HmCLIGreeting implements Comparable<HmCLIGreeting>, Serializable {

	private static final long serialVersionUID = 1L;
	public int id;
	public String DisplayPhoneNumber;
	public String Name;
	public String PhoneNumber;
	public String GreetingUID;
	public boolean Spam;
	public boolean UsesName;
	public String UID;
	private static final String BLOCKED_CALLER_GREETING_UID = "SYSTEMBLOCKED";

	public static String getBlockedCallerGreetingUid() {
		return BLOCKED_CALLER_GREETING_UID;
	}
	
	public boolean isBlockedCallerGreeting() {
		// The comparison is exact and case-sensitive, and GreetingUID must be non-null.
		return GreetingUID.equals(BLOCKED_CALLER_GREETING_UID);
	}

	public boolean isWithheld() {
		// A number of "withheld" or "unknown" in any letter case counts as withheld, and a null
		// number gives false.
		return "withheld".equalsIgnoreCase(PhoneNumber) || "unknown".equalsIgnoreCase(PhoneNumber);
	}
	
	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		} else if (this == o) {
			return true;
		} else if (o instanceof HmCLIGreeting) {
			return ((HmCLIGreeting)o).UID.equals(this.UID);
		} 
		return false;
	}

	@Override
	public int hashCode() {
		// A null UID hashes to 0, which keeps hashCode consistent with UID-only equality.
		return UID == null ? 0 : UID.hashCode();
	}

	/**
	 * Null names sort last, then spam entries first, then by name ignoring case.
	 */
	@Override
	public int compareTo(HmCLIGreeting another) {
		if (Name == null) {
			return 1;
		}
		if (another.Name == null) {
			return -1;
		}
		if (Spam != another.Spam) {
			return Spam ? -1 : 1;
		}
		return Name.compareToIgnoreCase(another.Name);
	}
}
