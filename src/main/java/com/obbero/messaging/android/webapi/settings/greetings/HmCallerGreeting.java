/*
 * Pairs a caller's contact details with the greeting assigned to them, and both nested types are
 * serializable so the pair can be stored whole. Equality depends only on the greeting's ID.
 * Ordering is by caller display name ignoring case, with entries that have no display name placed
 * after named ones.
 */
package com.obbero.messaging.android.webapi.settings.greetings;

import java.io.Serializable;

public class HmCallerGreeting implements Comparable<HmCallerGreeting>, Serializable {

	private static final long serialVersionUID = 1L;
	
	public Caller Caller;
	public Greeting Greeting;
	
	
	
	
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		} else if (o instanceof HmCallerGreeting) {
			// Both Greeting objects and their IDs must be non-null, and Long.equals compares the
			// values.
			return ((HmCallerGreeting)o).Greeting.ID.equals(Greeting.ID);
		} 
		return false;
	}

	@Override
	public int compareTo(HmCallerGreeting another) {
		// Example: a null name against "Bob" gives 1, and "bob" against "Alice" gives a positive
		// result.
		if (Caller.displayName == null) {
			return 1;
		} 
		
		if (another.Caller.displayName == null) {
			return -1;
		} 

		return Caller.displayName.compareToIgnoreCase(another.Caller.displayName);
		
	}

	public static class Caller implements Serializable {
		private static final long serialVersionUID = 1L;
		
		public String FirstName;
		public String OrganisationName;
		public long contactId;
		public String ContactSourceId;
		public String CLI;
		public String VisualCLI;
		public String LastName;
		public String displayName;
		public long photoId = 0;
	}

	public static class Greeting implements Serializable {
		private static final long serialVersionUID = 1L;

		public Long ID;
		public String Name;
		public String UpdatedTimestamp;
		public boolean DepositEnabled;
		public String URL;
	}

}
