/*
 * Holds divert codes, which start as an empty list, plus two string fields.
 */
package com.obbero.messaging.android.webapi.register;

import java.util.ArrayList;
import java.util.List;

public class HmXMLRegistrationComplete
{
	public List<String> DivertCodes = new ArrayList<String>();
	public String CallNetwork;
	public String GGN;
}
