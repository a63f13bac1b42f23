/*
 * Unchecked exception for states the code treats as impossible; each constructor passes its
 * message and cause straight to YMRuntimeException.
 */
package com.braberex.android.util.lang;

/**
 * denotes a state that should never occur.
 */
public class YMInsanityException extends YMRuntimeException {
	public YMInsanityException() {
		super();
	}

	public YMInsanityException(String detailMessage) {
		super(detailMessage);
	}

	public YMInsanityException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public YMInsanityException(Throwable throwable) {
		super(throwable);
	}
}
