/*
 * Builds a SimpleDateFormat whose date part follows the order of month, day and year in the
 * device's date format setting, falling back to an app resource when that setting is empty or
 * lacks one of the three letters. A template resource, chosen by date only or by the 24-hour
 * setting, receives the three fields in that order through String.format. Each field is two
 * digits.
 */
package com.obbero.messaging.android.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.format.DateFormat;

import com.obbero.messaging.android.R;

import java.text.SimpleDateFormat;

public class DateTimeUtils {
    protected static final char MONTH_CHAR = 'M';
    protected static final char DAY_CHAR = 'd';
    protected static final char YEAR_CHAR = 'y';
    protected static final String MONTH_FORMAT = "MM";
    protected static final String DAY_FORMAT = "dd";
    protected static final String YEAR_FORMAT = "yy";

    public static SimpleDateFormat generateDateTimeFormat(Context context, boolean showOnlyDate) {

        SimpleDateFormat dateTimeFormat = null;
        String dateFormat = null;
        String dateTimeFormatString = null;
        int monthIndex = 0;
        int dayIndex = 0;
        int yearIndex = 0;

        dateFormat = Settings.System.getString(context.getContentResolver(), Settings.System.DATE_FORMAT);

        /*
         * Following snippet checks if the phone is using 24-hour format or not
         */
        boolean timeFormatIs24h = DateFormat.is24HourFormat(context);

        if (dateFormat == null || dateFormat.length() == 0) {
            dateFormat = context.getString(R.string.numeric_default_date_setting);
        }

        // Only the first occurrence of each letter counts, so "dd/MM/yyyy" gives day 0, month 3
        // and year 6.
        monthIndex = dateFormat.indexOf(MONTH_CHAR);
        dayIndex = dateFormat.indexOf(DAY_CHAR);
        yearIndex = dateFormat.indexOf(YEAR_CHAR);

        if (monthIndex < 0 || dayIndex < 0 || yearIndex < 0) {
            dateFormat = context.getString(R.string.numeric_default_date_setting);
            monthIndex = dateFormat.indexOf(MONTH_CHAR);
            dayIndex = dateFormat.indexOf(DAY_CHAR);
            yearIndex = dateFormat.indexOf(YEAR_CHAR);
        }

        // The date-only template ignores the 24-hour setting.
        if (showOnlyDate) {
            dateTimeFormatString = context.getString(R.string.numeric_date_template_date_only);
        } else {
            if (timeFormatIs24h) {
                dateTimeFormatString = context.getString(R.string.numeric_date_template_24h);
            } else {
                dateTimeFormatString = context.getString(R.string.numeric_date_template_not_24h);
            }
        }

        // Sorts the three positions into one of six orders. Tracing day 0, month 3, year 6: year
        // is not first, month 3 is not before day 0, so the else branch runs, and month 3 before
        // year 6 selects day, month, year, giving "dd", "MM", "yy".
        if (yearIndex < monthIndex && yearIndex < dayIndex) {
            if (monthIndex < dayIndex) {
                dateTimeFormatString = String.format(dateTimeFormatString, YEAR_FORMAT, MONTH_FORMAT, DAY_FORMAT);
            } else {
                dateTimeFormatString = String.format(dateTimeFormatString, YEAR_FORMAT, DAY_FORMAT, MONTH_FORMAT);
            }
        } else if (monthIndex < dayIndex) {
            if (dayIndex < yearIndex) {
                dateTimeFormatString = String.format(dateTimeFormatString, MONTH_FORMAT, DAY_FORMAT, YEAR_FORMAT);
            } else {
                dateTimeFormatString = String.format(dateTimeFormatString, MONTH_FORMAT, YEAR_FORMAT, DAY_FORMAT);
            }
        } else {
            if (monthIndex < yearIndex) {
                dateTimeFormatString = String.format(dateTimeFormatString, DAY_FORMAT, MONTH_FORMAT, YEAR_FORMAT);
            } else {
                dateTimeFormatString = String.format(dateTimeFormatString, DAY_FORMAT, YEAR_FORMAT, MONTH_FORMAT);
            }
        }

        // Built with the default locale, since no locale is passed.
        dateTimeFormat = new SimpleDateFormat(dateTimeFormatString);

        return dateTimeFormat;
    }
}
