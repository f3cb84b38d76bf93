/*
 * Parses and formats the app's date and time text with Locale.US digits, converting between
 * yyyy-MM-dd and HH:mm strings and Calendar or int fields. On text they do not recognise, the
 * parsers return their input, or the caller's Calendar, unchanged instead of throwing, so stored
 * values can be passed straight through.
 */
package info.androidx.cutediaryf.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String helpers for the app's date, time and number texts.
 * Dates are yyyy-MM-dd and times HH:mm.
 */
public class UtilString {

    /** yyyy-MM-dd, optionally followed by HH:mm or HH:mm:ss. */
    private static final Pattern DATE_TIME = Pattern.compile(
            "^(\\d{4})-(\\d{2})-(\\d{2})(?: (\\d{2}):(\\d{2})(?::(\\d{2}))?)?$");

    /** A plain decimal number such as 52, -3, 36.5 or .5. */
    private static final Pattern NUMBER = Pattern.compile("^[-+]?(\\d+(\\.\\d*)?|\\.\\d+)$");

    private UtilString() {
    }

    /**
     * Sets cal to the date (and time) in str and returns that same Calendar.
     * Accepts yyyy-MM-dd (time 00:00:00), yyyy-MM-dd HH:mm and yyyy-MM-dd HH:mm:ss.
     * Text that does not match leaves cal as it is.
     */
    public static Calendar toCalendar(String str, Calendar cal) {
        // trim lets surrounding spaces through; groups 4 to 6 are null when the time or the
        // seconds are missing, and the defaults below turn them into zero.
        Matcher m = DATE_TIME.matcher(str.trim());
        if (!m.matches()) {
            // No exception on a mismatch: text such as "5/3" leaves cal exactly as it was given.
            return cal;
        }
        int year = Integer.parseInt(m.group(1));
        int month = Integer.parseInt(m.group(2));
        int day = Integer.parseInt(m.group(3));
        int hour = m.group(4) == null ? 0 : Integer.parseInt(m.group(4));
        int minute = m.group(5) == null ? 0 : Integer.parseInt(m.group(5));
        int second = m.group(6) == null ? 0 : Integer.parseInt(m.group(6));
        // Calendar months start at zero, so the text's 05 becomes 4. The regex checks only digits,
        // so under Calendar's default lenient mode a day 31 in a 30-day month rolls into the next
        // month when the fields are read.
        cal.set(year, month - 1, day, hour, minute, second);
        // Clearing the milliseconds makes two Calendars set from the same text equal under equals
        // and compareTo.
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    /**
     * Sets cal to the given date at 00:00:00 and returns that same Calendar.
     * month is 1..12.
     */
    public static Calendar toCalendar(int year, int month, int day, Calendar cal) {
        cal.set(year, month - 1, day, 0, 0, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    /** yyyy-MM-dd of the given year, month (1..12) and day. */
    public static String dateformat(int year, int month, int day) {
        return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
    }

    /** Turns yyyy-M-d into yyyy-MM-dd. Text that is not such a date is returned as it is. */
    public static String dateformat(String str) {
        // Splitting on the hyphen lets one-digit parts through: "2024-5-3" becomes "2024-05-03".
        String[] parts = str.trim().split("-");
        if (parts.length != 3) {
            return str;
        }
        try {
            return dateformat(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]),
                    Integer.parseInt(parts[2]));
        } catch (NumberFormatException e) {
            // Parts that are not numbers, such as "May", return the input unchanged.
            return str;
        }
    }

    /** HH:mm of the given hour (0..23) and minute. */
    public static String timeFormat(int hour, int minute) {
        return String.format(Locale.US, "%02d:%02d", hour, minute);
    }

    /**
     * A HH:mm time for display: unchanged when is24 is true, else in 12 hour form
     * such as "9:05 AM" or "12:30 PM". Text that is not a time is returned as it is.
     */
    public static String getHour12(String time, boolean is24) {
        if (is24) {
            return time;
        }
        // Only the first two parts are used, so any seconds after the minute are dropped.
        String[] parts = time.trim().split(":");
        if (parts.length < 2) {
            return time;
        }
        try {
            int hour = Integer.parseInt(parts[0]);
            int minute = Integer.parseInt(parts[1]);
            String ampm = hour < 12 ? "AM" : "PM";
            // hour % 12 maps both 0 and 12 to 0, which becomes 12: "00:15" shows as "12:15 AM" and
            // "12:30" as "12:30 PM".
            int hour12 = hour % 12;
            if (hour12 == 0) {
                hour12 = 12;
            }
            return String.format(Locale.US, "%d:%02d %s", hour12, minute, ampm);
        } catch (NumberFormatException e) {
            return time;
        }
    }

    /**
     * True when the text is a plain decimal number (Float.valueOf then succeeds).
     * Empty text, NaN and the like give false.
     */
    public static boolean checkNum(String str) {
        // The regex decides, not Float.valueOf, so "1e3", "NaN" and "0x1F" are rejected while
        // "+.5" and "7." pass.
        return NUMBER.matcher(str.trim()).matches();
    }

    /** Drops every trailing occurrence of del from str ("a\n\n" with "\n" gives "a"). */
    public static String replaceLastDell(String str, String del) {
        String result = str;
        // del must not be empty: every string ends with an empty string, so this loop would never
        // stop.
        while (result.endsWith(del)) {
            result = result.substring(0, result.length() - del.length());
        }
        return result;
    }

    /** The current date and time as yyyy-MM-dd HH:mm:ss. */
    public static String getNowTimeString() {
        // A new formatter is created on each call, so no SimpleDateFormat, which is not
        // thread-safe, is shared between threads; Locale.US keeps the digits ASCII in any device
        // language.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** The current date as yyyy-MM-dd. */
    public static String getNowDateString() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
