package com.obbero.messaging.android.webapi;

/**
 * POJO to represent errors from the 2.0 API
 */
public class Hm2Error {
		
	public String Error;
	
	/**
	 * Parses an API 2.0 result string into an Error object
	 * @param resultString
	 * @return an Error object
	 */
	public static Hm2Error errorFromResultString(String resultString) {
		// Parses JSON with the shared Gson instance; a body that is not matching JSON yields an
		// object whose Error field is null.
		return HmGsonFactory.instance().fromJson(resultString, Hm2Error.class);
	}

}
