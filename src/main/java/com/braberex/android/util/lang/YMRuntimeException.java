/*
 * Base unchecked exception for this package; each constructor forwards its message and cause
 * unchanged to RuntimeException.
 */
package com.braberex.android.util.lang;

public class YMRuntimeException extends RuntimeException {
	public YMRuntimeException() {
		super();
	}

	public YMRuntimeException(String detailMessage) {
		super(detailMessage);
	}

	public YMRuntimeException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public YMRuntimeException(Throwable throwable) {
		super(throwable);
	}
}
