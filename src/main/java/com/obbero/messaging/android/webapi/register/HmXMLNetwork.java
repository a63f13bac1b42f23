/*
 * Describes one network by name, MNC and id, with an optional warning and its services.
 */
package com.obbero.messaging.android.webapi.register;

import java.util.ArrayList;
import java.util.List;

public class HmXMLNetwork
{
	public String MNC;
	public String Name;
	public String NetworkId;
	public String NetworkWarning;
	public List<HmXMLNetworkService> Services = new ArrayList<HmXMLNetworkService>();
}
