/*
 * Formats millisecond times as Chinese relative labels or as fixed date patterns.
 * getTimestampStringBB picks a label by the time's age, comparing it against the local midnight of
 * today and of yesterday, both held in one Calendar. Both public methods build their text through
 * format, which creates a new SimpleDateFormat in the default locale on each call.
 */
package com.evnerex.footprint.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;

    /**
     * A time in milliseconds as shown on messages and evaluations: 刚刚 under a minute ago,
     * "5分钟前", "3小时前" earlier today, "昨天 09:30", "03-08 09:30" this year, else
     * "2023-03-08 09:30".
     */
    public static String getTimestampStringBB(long time) {
        long diff = System.currentTimeMillis() - time;
        // This calendar is truncated to today's local midnight, then moved back one day, then
        // reused to read the year of time, so the checks below must stay in this order.
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        // Read before the calendar is moved, so it holds the current year.
        int thisYear = day.get(Calendar.YEAR);
        // A time in the future gives a negative diff and also lands here, shown as 刚刚.
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        } else if (time >= day.getTimeInMillis()) {
            // Example: at 15:00, a time of 09:30 today gives a diff of 5.5 hours, which integer
            // division shows as 5小时前.
            return diff / HOUR + "小时前";
        }
        // The calendar now holds yesterday's midnight, so any time from then up to today's
        // midnight counts as 昨天.
        day.add(Calendar.DAY_OF_MONTH, -1);
        if (time >= day.getTimeInMillis()) {
            return "昨天 " + format("HH:mm", time);
        }
        day.setTimeInMillis(time);
        if (day.get(Calendar.YEAR) == thisYear) {
            return format("MM-dd HH:mm", time);
        }
        return format("yyyy-MM-dd HH:mm", time);
    }

    /**
     * A date as "2015-06-01".
     */
    public static String getStringDate5(Date date) {
        return format("yyyy-MM-dd", date.getTime());
    }

    /**
     * Creates a new formatter on every call, because a SimpleDateFormat instance keeps mutable
     * state and must not be shared across threads.
     */
    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }
}
