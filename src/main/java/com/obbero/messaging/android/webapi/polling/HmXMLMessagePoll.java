/*
 * Plain data holder with three string fields and two numeric fields that start at zero.
 */
package com.obbero.messaging.android.webapi.polling;

public class HmXMLMessagePoll
{
	public String DP;
	public String N;
	public String P;
	public long TS = 0;
	public int T = 0;
}
