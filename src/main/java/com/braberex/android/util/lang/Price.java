package com.braberex.android.util.lang;

import java.math.BigDecimal;

/**
 * parses a price string (e.g. 0.98) into a {@link BigDecimal} value with two decimal places.
 */
public class Price {

	private BigDecimal value=BigDecimal.ZERO;

	/**
	 * setScale(2) without a rounding mode throws ArithmeticException when rounding is needed, e.g.
	 * "0.987".
	 */
	public void set(String price) {
		value = new BigDecimal(price);
		value = value.setScale(2);
	}

	public BigDecimal get() {
		return value;
	}
}
