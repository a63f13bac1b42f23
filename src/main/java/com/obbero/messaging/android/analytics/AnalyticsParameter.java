/*
 * Holds parameter-key strings, plus the OVER_LIMIT value, that callers attach to events.
 */
package com.obbero.messaging.android.analytics;

/**
 * Class to store analytics parameter strings.
 */
public class AnalyticsParameter {
	/**
	 * AnalyticsSystem.logException stores the exception message under this key.
	 */
	public static final String REASON = "reason";
	public static final String OVER_LIMIT = "over-limit";
	public static final String PARAM_PRIOR_SIGNIN = "prior-signin";

	public static final String PARAM_VIEW_COUNT = "view_count";

	public static final String PARAM_REG_FLOW = "flow";

	public static final String PARAM_WELCOME_SCREEN = "welcome_screen";
}
