/*
 * A serializable greeting record with UID, type, name and download details. The filename is
 * transient, so it is dropped when the object is written out. Equality depends on UID alone.
 * Sorting puts SYSTEM greetings ahead of other types and orders by name ignoring case within one
 * type, with nameless entries last.
 */
package com.obbero.messaging.android.webapi.settings.greetings;

import java.io.Serializable;

public class HmGreeting implements Comparable<HmGreeting>, Serializable {

	private static final long serialVersionUID = 1L;
	public static final String TYPE_USER = "USER";
	public static final String TYPE_SYSTEM = "SYSTEM";
	public static final String GREETING_WITH_NAME_UID = "SYSTEM002";

	public String UID;
	public String Name;
	public String Type;
	public String Description;
	public String VersionId;
	public String GreetingUrl;
	public String eTag;
	public transient String filename;
	private static final String BLOCKED_CALLER_GREETING_UID = "SYSTEMBLOCKED";


	public boolean isBlockedCallerGreeting() {
		return UID.equals(BLOCKED_CALLER_GREETING_UID);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		} else if (!(o instanceof  HmGreeting))  {
			return false;
		} else  {
			return ((HmGreeting)o).UID.equals(UID);
		}
	}

	@Override
	public int compareTo(HmGreeting another) {
		// A null type is treated as empty, so two null types count as the same type.
		String type1 = Type == null ? "" : Type;
		String type2 = another.Type == null ? "" : another.Type;
		if (type1.equals(type2)) {
			if (Name == null) {
				return 1;
			}
			
			if (another.Name == null) {
				return -1;
			} 

			return Name.compareToIgnoreCase(another.Name);
		} else {
			// Example: SYSTEM against USER gives -1, and USER against SYSTEM gives 1.
			if (isSystemGreeting()) {
				return -1;
			} else {
				return 1;
			} 
		}
	}

	public boolean isSystemGreeting() {
		// Matched ignoring case, so "system" also counts, and a null Type gives false.
		return "SYSTEM".equalsIgnoreCase(Type);
	}
	
	public boolean usesName() {
		// True only when the UID matches GREETING_WITH_NAME_UID, in any letter case.
		return GREETING_WITH_NAME_UID.equalsIgnoreCase(UID);
	}

}
