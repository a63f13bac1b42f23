/*
 * Process-wide static holder for the last full registration data and a failure flag. The getters
 * and setters synchronize on one shared lock.
 */
package com.obbero.messaging.android.webapi.register;

public class HmRegistrationDataStore
{
	private static Object lock = new Object();
	private static boolean failed;
	private static HmXMLFullRegistrationData fullData;
	
	public static void setFullData(HmXMLFullRegistrationData newFullData)
	{
		synchronized (lock)
		{
			// Storing new data also clears any earlier failure.
			failed = false;
			fullData = newFullData;
		}
	}

	public static HmXMLFullRegistrationData getFullData()
	{
		synchronized (lock)
		{
			return fullData;
		}
	}

	public static HmXMLRegistrationData getDomainData(String domainId)
	{
		synchronized (lock)
		{
			// Returns null when no id is given or no data has been stored yet.
			if(domainId == null || fullData == null)
				return null;
			for(HmXMLRegistrationData data : fullData.Domain)
			{
				// If several domains share an id, the first one in list order is returned.
				if(domainId.equals(data.DomainId))
					return data;
			}
			return null;
		}
	}

	public static void setFailed(boolean newFailed)
	{
		synchronized(lock)
		{
			failed = newFailed;
		}
	}
	
	public static boolean isFailed()
	{
		return failed;
	}
}
