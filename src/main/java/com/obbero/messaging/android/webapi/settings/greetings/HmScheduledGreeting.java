/*
 * A serializable value describing when an alternative greeting is active: a start and end time in
 * minutes of the day, each mirrored as "HH:MM" text, plus repeat days and the uid and name of the
 * greeting to use. equals compares uid only, and compareTo orders by name.
 */
package com.obbero.messaging.android.webapi.settings.greetings;

import java.io.Serializable;
import java.util.Locale;

public class HmScheduledGreeting implements Comparable<HmScheduledGreeting>, Serializable {
    private static final long serialVersionUID = 1L;

    public String uid;
    public String name;
    public String summary;
    public boolean enabled;
    public boolean forceEnabled;
    public String greetingUid;
    public String greetingName;
    /**
     * Minutes since midnight. setStartTime and setEndTime keep the matching text in step; writing
     * these fields directly does not.
     */
    public Integer startTime;
    public Integer endTime;
    public String startTimeText;
    public String endTimeText;
    public String repeatDays;

    /**
     * Defaults: 1080 becomes "18:00" and 480 becomes "08:00", so the window crosses midnight.
     */
    public HmScheduledGreeting() {
        greetingUid = "SYSTEM001";
        greetingName = "SYSTEM001";
        setStartTime(1080);
        setEndTime(480);
        repeatDays = "sat,sun";
    }

    /**
     * A null `other` leaves every field null or false, without the defaults of the no-arg
     * constructor.
     */
    public HmScheduledGreeting(HmScheduledGreeting other) {
        if (other != null) {
            uid = other.uid;
            name = other.name;
            summary = other.summary;
            enabled = other.enabled;
            forceEnabled = other.forceEnabled;
            greetingUid = other.greetingUid;
            greetingName = other.greetingName;
            startTime = other.startTime;
            endTime = other.endTime;
            startTimeText = other.startTimeText;
            endTimeText = other.endTimeText;
            repeatDays = other.repeatDays;
        }
    }

    /**
     * For example, 545 gives hours 9 and minutes 5, so "09:05". A null argument throws
     * NullPointerException when it is unboxed for division.
     */
    public void setStartTime(Integer startTime) {
        this.startTime = startTime;
        int hours = startTime / 60;
        int minutes = startTime % 60;
        startTimeText = String.format(Locale.getDefault(), "%02d", hours) + ":" + String.format(Locale.getDefault(), "%02d", minutes);
    }

    public void setEndTime(Integer endTime) {
        this.endTime = endTime;
        int hours = endTime / 60;
        int minutes = endTime % 60;
        endTimeText = String.format(Locale.getDefault(), "%02d", hours) + ":" + String.format(Locale.getDefault(), "%02d", minutes);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (this == obj) {
            return true;
        }

        if (!(obj instanceof HmScheduledGreeting)) {
            return false;
        }

        HmScheduledGreeting other = (HmScheduledGreeting)obj;
        // A null uid on the other greeting never matches. hashCode is not overridden
        // to match.
        return other.uid != null && other.uid.equals(uid);
    }

    @Override
    public int compareTo(HmScheduledGreeting another) {
        if (name == null) {
            return 1;
        }
        if (another.name == null) {
            return -1;
        }
        return name.compareToIgnoreCase(another.name);
    }
}
