/*
 * Serializable model of a server alert: a title, a message and up to three actions, picked by the
 * codes 1, -1 and 0. Each Action carries a type (CLOSE, URI, APP or DETAIL), data for that type,
 * and an optional Detail, which is a second dialog offering only positive and negative actions.
 * HmAlertManager removes answered alerts from its list and marks them in preferences by id, and
 * equality is by id alone.
 */
package com.obbero.messaging.android.webapi.alerts;

import java.io.Serializable;

public class HmAlert implements Serializable{

    public static class Detail implements Serializable {

        private static final long serialVersionUID = 1L;

        public String title = null;
        public String message = null;

        public boolean logAction = false;

        public Action positive = null;
        public Action negative = null;

        /**
         * Any code other than 1 or -1, including the neutral 0, returns null, because a detail has
         * no neutral action.
         */
        public Action getAction(int action) {
            switch (action) {
                case ACTION_POSITVE:
                    return positive;
                case ACTION_NEGATIVE:
                    return negative;
                default:
                    return null;
            }
        }
    }

    public static class Action implements Serializable{

        private static final long serialVersionUID = 1L;

        public String label = null;

        /**
         * URI - Open the URI in {@link HmAlert.Action#actionData}
         */

        public String actionType = null;

        /**
         * Contains some data linked to the {@link #actionType}
         */
        public String actionData = null;

        /**
         * when set there is a (second) detail dialog
         */
        public Detail actionDetail = null;

        /**
         * when set, do not forget the alert afterwards
         */
        public boolean forgetAlert = false;

        /**
         * the response type to log (1=positive, -1=negative)
         */
        public int logType = ACTION_POSITVE;
    }

    /**
     * Codes passed as which to getAction, and also the logType values sent when a response is
     * logged.
     */
    public static final int ACTION_POSITVE = 1;
    public static final int ACTION_NEGATIVE = -1;
    public static final int ACTION_NEUTRAL = 0;

    public static final String ACTION_TYPE_CLOSE = "CLOSE";
    public static final String ACTION_TYPE_URI = "URI";
    public static final String ACTION_TYPE_APP = "APP";
    public static final String ACTION_TYPE_DETAIL = "DETAIL";


    public static final String TYPE_BADGE = "BADGE";
        /**
         * HmAlertManager drops alerts whose badgeType equals this value from its list.
         */
        public static final String BADGE_IN_APP = "APPSTORE";
    public static final String TYPE_POP = "POP";
    public static final String TYPE_MSG = "MSG";


    private static final long serialVersionUID = 1L;

        /** Alert SerialID */
    public String id = null;
    public String type = null;

    /**
     * Log the chosen action?
     */
    public boolean logAction = false;

    public String title = null;
    public String message = null;

    public String icon = null;
    public String badgeType = null;

    public Action positive = null;
    public Action negative = null;
    public Action neutral = null;

    public Action getAction(int which) {

        switch (which) {
            case ACTION_POSITVE:
                return positive;

            case ACTION_NEGATIVE:
                return negative;

            case ACTION_NEUTRAL:
                return neutral;

            default:
                return null;
        }
    }

    @Override
    public boolean equals(Object o) {

        if (o instanceof HmAlert) {

            // Compares only the ids, so alerts with equal ids are equal whatever else differs;
            // this alert's id must be non-null.
            return (this.id.equals(((HmAlert) o).id));
        }

        return false;
    }

}
