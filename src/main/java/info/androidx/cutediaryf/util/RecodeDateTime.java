/*
 * Formats a millisecond time as year/month/day text in the default time zone, with the US locale
 * so the digits stay ASCII.
 */
package info.androidx.cutediaryf.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time texts for display.
 */
public class RecodeDateTime {

    private RecodeDateTime() {
    }

    /** The date of the given time in milliseconds as yyyy/MM/dd, without the time. */
    public static String toStaticStringNotime(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
        return format.format(new Date(millis));
    }
}
