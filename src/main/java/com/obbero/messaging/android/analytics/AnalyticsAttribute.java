/*
 * Holds constant attribute names, and string values to pair with them, describing which
 * registration flow or welcome screen a user saw and their paid plan setup status.
 */
package com.obbero.messaging.android.analytics;

/**
 * Class storing analytics event attribute strings.
 */
public class AnalyticsAttribute {


    public static final String ATTR_REGISTRATION_FLOW = "reg_flow";

    public static final String ATTR_WELCOME_SCREEN = "welcome_screen";

    /**
     * Nothing in the shown code ties these values to a particular attribute; callers pair each
     * value with a key themselves.
     */
    public static final String ATTR_VALUE_FREE_REG_FLOW = "convo2021_free";
    public static final String ATTR_VALUE_PLUS_REG_FLOW = "convo2021_plus";
    public static final String ATTR_VALUE_PRO_REG_FLOW = "convo2021_pro";
    public static final String ATTR_VALUE_CLASSIC_FLOW = "classic2020_free";

    public static final String ATTR_VALUE_WELCOME_PROTECT_2021 = "protect2021";
    public static final String ATTR_VALUE_WELCOME_2020 = "welcome2020";

    public static final String ATTR_PAID_PLAN_SETUP_STATUS = "paid_plan_setup_status";

    public @interface RegFlow {
    }

}
