package com.valtavo.lib.support;

import java.util.Calendar;

public class CalendarUtils {
    public static boolean isWithinFiveMinutes(long timeMillis) {
        return timeMillis - Calendar.getInstance().getTimeInMillis() > -300000;
    }

    public static boolean isOlderThanDays(long timeMillis, int days) {
        Calendar instance = Calendar.getInstance();
        int todayDay = instance.get(6);
        int todayYear = instance.get(1);
        Calendar instance2 = Calendar.getInstance();
        instance2.setTimeInMillis(timeMillis);
        // The day the threshold is reached, so a span across the new year counts its days too.
        instance2.add(6, days);
        int thenDay = instance2.get(6);
        int thenYear = instance2.get(1);
        return thenDay <= todayDay && thenYear == todayYear || thenYear < todayYear;
    }

    public static boolean isOlderThanOneDay(long timeMillis) {
        Calendar instance = Calendar.getInstance();
        int todayDay = instance.get(6);
        int todayYear = instance.get(1);
        Calendar instance2 = Calendar.getInstance();
        instance2.setTimeInMillis(timeMillis);
        int thenDay = instance2.get(6);
        int thenYear = instance2.get(1);
        return todayDay - thenDay >= 1 || todayYear != thenYear;
    }
}
