/*
 * Wraps the list of per-domain registration data, which starts empty.
 */
package com.obbero.messaging.android.webapi.register;

import java.util.ArrayList;
import java.util.List;

public class HmXMLFullRegistrationData
{
	List<HmXMLRegistrationData> Domain = new ArrayList<HmXMLRegistrationData>();
}
