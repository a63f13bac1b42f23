/*
 * Names one network service and stores its supported value as an int.
 */
package com.obbero.messaging.android.webapi.register;

public class HmXMLNetworkService
{
	public String Name;
	public int Supported;
}
