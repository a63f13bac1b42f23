/*
 * Checked throwable with no added members; extends Throwable directly, not Exception.
 */
package com.obbero.messaging.android.utils;

public class HmLoggingException extends Throwable {
	
	private static final long serialVersionUID = 1L;
	
}
