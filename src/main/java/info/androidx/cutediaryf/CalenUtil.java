/*
 * Decides whether a repeating entry (Osirase) falls on one calendar day. The caller passes the
 * day's fields already worked out, and the method first checks the optional date range and then
 * the repeat kind.
 */
package info.androidx.cutediaryf;

import info.androidx.cutediaryf.db.Osirase;
import info.androidx.cutediaryf.util.UtilString;

// 繰り返し予定の判定
public class CalenUtil {

    /**
     * Whether the repeating entry falls on the given day. kubun "1" every day, "2" weekly on the
     * weekdays flagged in week (7 chars, Sunday first), "3" monthly on day (99 = last day), "4"
     * monthly on the nweek-th weekday flagged in week. fromhiduke / tohiduke bound it when set.
     */
    public static boolean chkCalen(Osirase osirase, int year, int month, int day, int dayOfWeek,
                                   int weekOfMonth, int dayOfWeekInMonth, int lastDay) {
        // The range checks compare strings lexically, so they rely on dateformat and the stored
        // bounds sharing one fixed-width format.
        String hiduke = UtilString.dateformat(year, month, day);
        // An empty bound means no limit; both bounds are inclusive, because only strictly earlier
        // or later dates are rejected.
        if (!osirase.getFromhiduke().equals("") && hiduke.compareTo(osirase.getFromhiduke()) < 0) {
            return false;
        }
        if (!osirase.getTohiduke().equals("") && hiduke.compareTo(osirase.getTohiduke()) > 0) {
            return false;
        }
        String week = osirase.getWeek();
        // dayOfWeek runs 1..7 from Sunday, so it indexes week at dayOfWeek - 1; a week string too
        // short to reach it counts as not flagged. Example: week "0100000" with dayOfWeek 2 is
        // true, which is Monday.
        boolean weekday = week.length() >= dayOfWeek && week.charAt(dayOfWeek - 1) == '1';
        switch (osirase.getKubun()) {
            case "1":
                return true;
            case "2":
                return weekday;
            case "3":
                // 99 stands for the last day of the month. Example: day 99 with lastDay 30 matches
                // only the 30th.
                return osirase.getDay() == day || (osirase.getDay() == 99 && day == lastDay);
            case "4":
                // Example: nweek 2 with only Tuesday flagged matches the second Tuesday of the
                // month.
                return weekday && osirase.getNweek() == dayOfWeekInMonth;
            // An unknown kind never matches.
            default:
                return false;
        }
    }
}
