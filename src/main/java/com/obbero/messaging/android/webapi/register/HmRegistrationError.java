/*
 * Holds a list of named errors, each carrying a data string.
 */
package com.obbero.messaging.android.webapi.register;

import java.util.List;

public class HmRegistrationError
{
	static class RegistrationError
	{
		public String Data;
		public String Name;
	}

	public List<RegistrationError> Errors;
}
