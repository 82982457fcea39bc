/*
 * Static date helpers over SimpleDateFormat and Calendar, using the device's default time zone and
 * locale; each call builds its own formatter or calendar, so none is shared between calls.
 */
package com.garnenia.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtil {

    public static String formatDate(Date date, String pattern) {
        // The pattern uses SimpleDateFormat letters; an invalid pattern throws
        // IllegalArgumentException.
        return new SimpleDateFormat(pattern).format(date);
    }

    //今天，yyyy-MM-dd
    public static String formatDate() {
        return formatDate(now(), "yyyy-MM-dd");
    }

    public static Date addMonth(Date date, int months) {
        // Calendar clamps to the last valid day, e.g. day 31 plus one month into a 30-day month
        // gives day 30; a negative count goes back.
        return add(date, Calendar.MONTH, months);
    }

    public static Date addDay(Date date, int days) {
        // Days roll across month and year ends, e.g. day 31 of a 31-day month plus 1 gives day 1
        // of the next month.
        return add(date, Calendar.DAY_OF_MONTH, days);
    }

    private static Date add(Date date, int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(field, amount);
        return calendar.getTime();
    }

    public static Date now() {
        return new Date();
    }

    //读 yyyy-MM-dd HH:mm:ss，读不了时抛 IllegalArgumentException
    public static Date parseDateTime(String text) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Non-lenient parsing rejects out-of-range fields such as month 13 or hour 25 instead of
        // rolling them over.
        format.setLenient(false);
        try {
            return format.parse(text);
        } catch (ParseException e) {
            // The checked ParseException is wrapped in an unchecked one, and the message keeps the
            // text that failed.
            throw new IllegalArgumentException("日期格式不对: " + text, e);
        }
    }
}
