/*
 * Date checks against the current time in the device's default time zone.
 */
package com.valtavo.lib.support;

import java.util.Calendar;

public class CalendarUtils {
    public static boolean isWithinFiveMinutes(long timeMillis) {
        // True when timeMillis is under five minutes in the past or anywhere in the future; 300000
        // ms is five minutes.
        return timeMillis - Calendar.getInstance().getTimeInMillis() > -300000;
    }

    public static boolean isOlderThanDays(long timeMillis, int days) {
        Calendar now = Calendar.getInstance();
        int todayDay = now.get(Calendar.DAY_OF_YEAR);
        int todayYear = now.get(Calendar.YEAR);
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(timeMillis);
        // The day the threshold is reached, so a span across the new year counts its days too.
        then.add(Calendar.DAY_OF_YEAR, days);
        int thenDay = then.get(Calendar.DAY_OF_YEAR);
        int thenYear = then.get(Calendar.YEAR);
        // Compares calendar days, not elapsed hours: a time at 23:59 with days=1 counts as old
        // from 00:00 the next day.
        return thenDay <= todayDay && thenYear == todayYear || thenYear < todayYear;
    }

    public static boolean isOlderThanOneDay(long timeMillis) {
        Calendar now = Calendar.getInstance();
        int todayDay = now.get(Calendar.DAY_OF_YEAR);
        int todayYear = now.get(Calendar.YEAR);
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(timeMillis);
        int thenDay = then.get(Calendar.DAY_OF_YEAR);
        int thenYear = then.get(Calendar.YEAR);
        // Any earlier calendar day counts, so 23:59 yesterday is already old at 00:01. A different
        // year returns true even for a future time.
        return todayDay - thenDay >= 1 || todayYear != thenYear;
    }
}
