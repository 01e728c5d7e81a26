package com.valtavo.lib.util;

import com.valtavo.lib.support.CalendarUtils;

// Date check used by the server list dialog.
public final class DateUtils {

    // True while the last ping scan at timeMillis is under five minutes old, so the list shows pings.
    public static boolean isPingScanRecent(long timeMillis) {
        return CalendarUtils.isWithinFiveMinutes(timeMillis);
    }
}
