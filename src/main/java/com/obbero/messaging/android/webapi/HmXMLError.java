/*
 * Error body fields that authentication errors are parsed into with Gson.
 */
package com.obbero.messaging.android.webapi;

public class HmXMLError
{
	public String Code;
	public String Message;
	public String Request;
	public String RequestId;
}
