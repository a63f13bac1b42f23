/*
 * Registration data for one domain id, with its network list; both allow flags default to true.
 */
package com.obbero.messaging.android.webapi.register;

import java.util.ArrayList;
import java.util.List;

public class HmXMLRegistrationData
{
	public boolean AllowFree = true;
	public boolean AllowPaid = true;
	public String DomainId;
	public List<HmXMLNetwork> NetworkList = new ArrayList<HmXMLNetwork>();
}
