package info.androidx.cutediaryf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import info.androidx.cutediaryf.db.DatabaseOpenHelper;
import info.androidx.cutediaryf.db.Osirase;
import info.androidx.cutediaryf.db.Todo;
import info.androidx.cutediaryf.util.UtilString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** Calendar month list and week view, CalenUtil's rules, reminders (May 2024: the 1st is a Wednesday). */
@RunWith(RobolectricTestRunner.class)
public class CalendarReminderTest {
    /**
     * Both shadows wrap the application's own services, so they record everything scheduled or
     * posted by the activities and receivers built on that application.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
    private final ShadowNotificationManager notes = shadowOf(app.getSystemService(NotificationManager.class));

    /**
     * Seeds the shared month: four osirase notices whose kind and rule columns set their days, two
     * plain entries on the 3rd (one a sports record), a switched-off entry on the 13th and a
     * health row on the 4th.
     */
    private void monthData() {
        insert("osirase", "title", "A daily", "kubun", "1", "fromhiduke", "2024-05-10", "tohiduke", "2024-05-12");
        // The weekly notice's rowid is kept so that the entry on the 13th can point at it through
        // idosirase.
        long weekly = insert("osirase", "title", "B weekly", "kubun", "2", "week", "0100000");
        insert("osirase", "title", "C last", "kubun", "3", "day", "99");
        insert("osirase", "title", "D 2nd Fri", "kubun", "4", "week", "0000010", "nweek", "2");
        insert("todo", "hiduke", "2024-05-03", "title", "Plain");
        insert("todo", "hiduke", "2024-05-03", "title", "Walk", "sports", "Y");
        // switched off on that Monday
        insert("todo", "hiduke", "2024-05-13", "title", "B weekly", "idosirase", "" + weekly, "delosirase", "Y");
        // This single dayevent row, holding a weight and a period flag, shows in the month list as
        // two children whose sports are U2 and U.
        insert("dayevent", "hiduke", "2024-05-04", "weight1", "50", "seiri", "Y");
    }

    @Test
    public void calendarOpensThisMonthAndReturnStartsHourlyScan() {
        // The shadow AlarmManager then reports that exact alarms may be scheduled, as on a device
        // where that permission is granted.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        TopActivity top = Robolectric.buildActivity(TopActivity.class).setup().get();
        top.findViewById(R.id.BtnCalendar).performClick();
        // The calendar is started for a result; its intent is then used to build MainActivity,
        // which must open on the current month.
        Intent calendar = shadowOf(top).getNextStartedActivityForResult().intent;
        assertEquals(format("yyyy-MM", 0), title(Robolectric.buildActivity(MainActivity.class, calendar).setup().get()));
        // Opening the calendar schedules nothing; only the result delivered back to TopActivity
        // starts the scan.
        assertEquals(0, alarms.getScheduledAlarms().size());
        shadowOf(top).receiveResult(calendar, Activity.RESULT_OK, null);
        ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(3600000, alarm.interval);
        assertEquals("1", shadowOf(alarm.operation).getSavedIntent().getType());
    }

    @Test
    public void monthListShowsEachDaysRowsAndChangesMonth() {
        monthData();
        MainActivity a = month();
        ExpandableListView list = a.findViewById(R.id.listMonth);
        // Only days that have rows form groups. The weekly notice falls on the Mondays 6, 13, 20
        // and 27, the daily one on 10 to 12, and the day 99 rule on 31, the month's last day.
        assertEquals("03: Plain Walk|04: U2 U|06: B weekly|10: A daily D 2nd Fri|11: A daily|12: A daily|"
                + "13: B weekly|20: B weekly|27: B weekly|31: C last|", rows(list.getExpandableListAdapter()));
        // The first and last groups are already expanded when the screen opens, with no tap
        // needed.
        assertTrue(list.isGroupExpanded(0) && list.isGroupExpanded(9));
        // Group 6 is day 13, where the entry with delosirase Y takes the place of the weekly
        // notice and is drawn with an (off) prefix.
        View off = list.getExpandableListAdapter().getChildView(6, 0, false, null, list);
        assertTrue(((TextView) off.findViewById(R.id.TextviewTitle)).getText().toString().startsWith("(off)"));
        a.findViewById(R.id.BtnNext).performClick();
        assertEquals("2024-06", title(a));
        // In the next month the weekly notice starts on the 3rd and 10th, and the second-Friday
        // rule picks the 14th.
        assertTrue(rows(list.getExpandableListAdapter()).startsWith("03: B weekly|10: B weekly|14: D 2nd Fri|"));
        a.findViewById(R.id.BtnPrev).performClick();
        // Each Prev tap steps back one month, so two taps from June land on April.
        a.findViewById(R.id.BtnPrev).performClick();
        assertEquals("2024-04", title(a));
    }

    @Test
    public void rowsAndButtonsOpenTheirEditorsAndReturnReloads() {
        monthData();
        MainActivity a = month();
        ExpandableListView list = a.findViewById(R.id.listMonth);
        StringBuilder sb = new StringBuilder();
        for (int tap : new int[]{0, 1, 100, 101, 600}) {   // group * 100 + child
            // performItemClick counts expanded children as list rows, so each group and child pair
            // is turned into its flat position first.
            list.performItemClick(null, list.getFlatListPosition(
                    ExpandableListView.getPackedPositionForChild(tap / 100, tap % 100)), 0);
            // opened takes the next started activity, so each tap or button must start exactly one
            // screen or every later entry would be off by one.
            sb.append(opened(a)).append(" ");
        }
        for (int id : new int[]{R.id.BtnWeek, R.id.BtnNew, R.id.BtnSports, R.id.BtnHealth, R.id.BtnPeriod, R.id.BtnGraph}) {
            a.findViewById(id).performClick();
            if (id == R.id.BtnHealth || id == R.id.BtnPeriod) {   // a date picker first, preset to that day
                ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
            sb.append(opened(a)).append(" ");
        }
        // Each row opens the editor that fits it: the sports entry opens the sports editor, the
        // two health rows open DayPeriod and DayTaijyu, and the switched-off row on 13 opens the
        // plain editor. The buttons all pass day 01 of the month shown.
        assertEquals("TodoEdit03 TodoEditSports03 DayPeriod04 DayTaijyu04 TodoEdit13 Week01 TodoEdit01 "
                + "TodoEditSports01 DayTaijyu01 DayPeriod01 Graph01 ", sb.toString());
        insert("todo", "hiduke", "2024-05-25", "title", "Later");
        // Delivering RESULT_OK back to the month screen makes it read the database again, so the
        // row inserted after the screen opened now appears.
        shadowOf(a).receiveResult(new Intent(a, TodoEditActivity.class), Activity.RESULT_OK, null);
        assertTrue(rows(list.getExpandableListAdapter()).contains("25: Later|"));
    }

    @Test
    public void weekViewShowsDaysSwipesAndOpensRows() {
        monthData();
        Intent intent = new Intent(app, WeekActivity.class).putExtra(WeekActivity.KEY_HIDUKE, "2024-05-08");
        WeekActivity w = Robolectric.buildActivity(WeekActivity.class, intent).setup().get();
        // Seven cells from Sunday the 5th to Saturday the 11th; the weekly notice sits on Monday
        // and the second-Friday and daily rows at the end of the week.
        assertEquals("|B weekly||||A daily D 2nd Fri|A daily|", week(w));
        // Dragging leftward from x 200 to x 50 moves forward one week, to the week that starts on
        // Sunday the 12th.
        swipe(w, 200, 50);
        assertEquals("A daily|||||||", week(w));   // the switched-off Monday is gone
        // Tapping the only row in Sunday's cell opens the entry editor for the 12th.
        list(w, 0).performItemClick(null, 0, 0);
        assertEquals("TodoEdit12", opened(w));
    }

    @Test
    public void calenUtilKindsAndBounds() {
        // Kind 2 with mask 0100001 accepts Monday the 6th and Saturday the 11th but not Tuesday
        // the 7th, so each mask position is one weekday, starting from Sunday.
        assertEquals("05-06 05-11 ", on("2", "0100001", 0, 0, "", "05-06", "05-07", "05-11"));
        // Kind 3 with day 15 accepts only the 15th of the month.
        assertEquals("05-15 ", on("3", "", 15, 0, "", "05-15", "05-16"));
        // Day 99 accepts each month's last day: the 29th of a leap-year February and the 30th of
        // April, but not the 30th of a 31-day May.
        assertEquals("02-29 04-30 ", on("3", "", 99, 0, "", "02-28", "02-29", "04-30", "05-30"));
        // With nweek 2, the Friday mask accepts only the 10th, the second Friday; the 3rd and 17th
        // are the first and third.
        assertEquals("05-10 ", on("4", "0000010", 0, 2, "", "05-03", "05-09", "05-10", "05-17"));
        // An empty kind accepts no day, whatever the mask, day and nweek say.
        assertEquals("", on("", "1111111", 1, 1, "", "05-01"));
        // Kind 1 with a from date holds from the 10th through the 12th inclusive and on no day
        // outside that range.
        assertEquals("05-10 05-12 ", on("1", "", 0, 0, "2024-05-10", "05-09", "05-10", "05-12", "05-13"));
    }

    @Test
    public void scanSchedulesSlotAndReminderEachPostsItsNotificationTapOpensItsDate() throws Exception {
        // Comparing HH:mm strings works here because both are zero-padded, so text order matches
        // time order within one day.
        while (format("HH:mm", 2).compareTo(format("HH:mm", 0)) < 0) {
            Thread.sleep(1000);   // a slot two minutes ahead must still be today
        }
        String slot = format("yyyy-MM-dd HH:mm", 2);
        // Pills is a daily notice with an alarm time two minutes ahead, so the scan must schedule
        // it today.
        long pills = insert("osirase", "title", "Pills", "content", "two\nthree", "kubun", "1",
                "alarma", "Y", "jikana", slot.substring(11));
        long dentist = reminder("");
        // Sound choice 1 makes each posting play audio, and the create listener counts every
        // player that is made.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("selectsound_key", "1").commit();
        // Every media source reports a 500 ms length, so the shadow player can prepare it without
        // a real file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        int[] played = {0};
        ShadowMediaPlayer.setCreateListener((player, shadow) -> played[0]++);
        // AsyncTask work runs inline, so the sound and notification are done before the assertions
        // read them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        // A broadcast of type "1" runs one scan; it schedules an alarm for each due item plus the
        // next scan.
        new TodoReceiver().onReceive(app, new Intent(app, TodoReceiver.class).setType("1"));
        StringBuilder sb = new StringBuilder();
        for (ScheduledAlarm a : alarms.getScheduledAlarms()) {
            Intent i = shadowOf(a.operation).getSavedIntent();
            if (i.getExtras() != null) {   // not the next scan
                // each rings on time, also while the device idles
                sb.append(String.format("%tF %<tR %s %s %s %s|", a.triggerAtTime, i.getLongExtra("KEY", 0),
                        i.getStringExtra("DAY"), i.getStringExtra("TODO"), a.allowWhileIdle));
                // Sending each alarm's saved intent by hand stands in for the AlarmManager firing
                // it at the trigger time.
                new TodoReceiver().onReceive(app, i);
            }
        }
        // both rowids are 1; a slot posts under its rowid and a reminder under minus its rowid
        sb.append(notes.getNotification(1).extras.getCharSequence(Notification.EXTRA_TEXT)).append("|");
        sb.append(notes.getNotification(-1).extras.getCharSequence(Notification.EXTRA_TEXT)).append("|");
        assertEquals(slot + " " + pills + " 1 null true|" + format("yyyy-MM-dd", 1440) + " 09:00 "
                + dentist + " null Y true|Pills two|2024-05-13Dentist |", sb.toString());
        // Each of the two postings played the chosen sound once.
        assertEquals(2, played[0]);
        // each vibrates as set (1 second by default) through its channel
        assertArrayEquals(new long[]{0, 1000}, app.getSystemService(NotificationManager.class).getNotificationChannel("cutediary1").getVibrationPattern());
        // tapping the reminder's notification opens the calendar on its date
        Intent tap = shadowOf(notes.getNotification(-1).contentIntent).getSavedIntent();
        // The tap intent carries the entry's own day, so the calendar opens on that month, not the
        // current one.
        assertEquals("2024-05", title(Robolectric.buildActivity(MainActivity.class, tap).setup().get()));
        assertEquals(1, notes.size());
    }

    @Test
    public void checkedInEditorOrSwitchedOffPostsNone() {
        long id = insert("osirase", "title", "Pills", "kubun", "1", "alarma", "Y", "jikana", "08:00");
        Todo day = new Todo();
        day.setTitle("Pills");
        day.setHiduke(format("yyyy-MM-dd", 0));
        day.setIdosirase(id);
        String posted = "";
        for (boolean check : new boolean[]{false, true}) {   // the day's row saved unchecked, then checked
            TodoEditActivity e = Robolectric.buildActivity(TodoEditActivity.class, new Intent().putExtra("KEY_TODO", day)).setup().get();
            ((CheckBox) e.findViewById(R.id.check_checkm)).setChecked(check);
            e.findViewById(R.id.btn_save).performClick();
            // Clearing what was posted between the two rounds means notes.size() counts only the
            // current round.
            app.getSystemService(NotificationManager.class).cancelAll();
            // These are the same extras the scan puts on a slot alarm: KEY and DAY "1".
            new TodoReceiver().onReceive(app, new Intent(app, TodoReceiver.class).putExtra("KEY", id).putExtra("DAY", "1"));
            posted += notes.size();
        }
        // Unchecked posts one notification and checked posts none: a checked entry for today
        // silences that day's slot.
        assertEquals("10", posted);
        long off = insert("osirase", "title", "Pills", "kubun", "1", "alarma", "Y", "jikana", "08:00");
        // A second notice, switched off for today by an entry with delosirase Y, must also post
        // nothing, and so must the reminder whose delosirase is Y.
        insert("todo", "hiduke", format("yyyy-MM-dd", 0), "idosirase", "" + off, "delosirase", "Y");
        new TodoReceiver().onReceive(app, new Intent(app, TodoReceiver.class).putExtra("KEY", off).putExtra("DAY", "1"));
        new TodoReceiver().onReceive(app, new Intent(app, TodoReceiver.class)
                .putExtra("KEY", reminder("Y")).putExtra("TODO", "Y"));
        assertEquals(0, notes.size());
    }

    private MainActivity month() {
        // The extra "1" carries the day to show, so the list opens on the month of that day.
        return Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("1", "2024-05-20")).setup().get();
    }

    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.TextviewMonth)).getText().toString();
    }

    /** The started screen and the day of its KEY_HIDUKE or Todo, e.g. "TodoEdit03". */
    private static String opened(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
        Todo t = (Todo) i.getSerializableExtra("KEY_TODO");
        String day = t != null ? t.getHiduke() : i.getStringExtra(WeekActivity.KEY_HIDUKE);
        return i.getComponent().getShortClassName().replace(".", "").replace("Activity", "") + day.substring(8);
    }

    /** Each day as "dd: titles|", health and period rows by their kind. */
    private static String rows(ExpandableListAdapter ad) {
        StringBuilder sb = new StringBuilder();
        for (int g = 0; g < ad.getGroupCount(); g++) {
            // Each group object is a yyyy-MM-dd string, and substring(8) keeps its day.
            sb.append(((String) ad.getGroup(g)).substring(8)).append(":");
            for (int c = 0; c < ad.getChildrenCount(g); c++) {
                Todo t = (Todo) ad.getChild(g, c);
                // Rows whose sports value starts with U are the health rows, shown by that code
                // instead of a title.
                sb.append(" ").append(t.getSports().startsWith("U") ? t.getSports() : t.getTitle());
            }
            sb.append("|");
        }
        return sb.toString();
    }

    private static ListView list(Activity w, int i) {
        View page = ((ViewFlipper) w.findViewById(R.id.flipper)).getCurrentView();
        // Only the flipper's current page is read, so after a swipe these helpers see the new
        // week's cells.
        return page.findViewById(WeekActivity.mWeekView[i]).findViewById(R.id.ListView01);
    }

    private static void swipe(Activity w, float fromX, float toX) {
        // The touch goes to the title next to the third day's list; the DOWN and UP events form
        // one horizontal drag.
        View title = ((View) list(w, 2).getParent()).findViewById(R.id.TextviewTitle);
        title.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        title.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, toX, 10, 0));
    }

    private static String week(Activity w) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < list(w, i).getCount(); j++) {
                sb.append(j > 0 ? " " : "").append(((Todo) list(w, i).getItemAtPosition(j)).getTitle());
            }
            sb.append("|");
        }
        return sb.toString();
    }

    /** Which of these 2024 days the rule accepts; from bounds it from that day to two days on. */
    private static String on(String kubun, String week, int day, int nweek, String from, String... days) {
        Osirase o = new Osirase();
        o.setKubun(kubun);
        o.setWeek(week);
        o.setDay(day);
        o.setNweek(nweek);
        o.setFromhiduke(from);
        // The end date is the from date with -10 replaced by -12, so only a from date on the 10th
        // gives an end two days later, and an empty from stays empty.
        o.setTohiduke(from.replace("-10", "-12"));
        String s = "";
        for (String d : days) {
            // Weekday, week of the month and the nth weekday come from the real date;
            // DAY_OF_WEEK_IN_MONTH is 2 for Friday the 10th.
            Calendar c = UtilString.toCalendar("2024-" + d, Calendar.getInstance());
            s += CalenUtil.chkCalen(o, 2024, c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE),
                    c.get(Calendar.DAY_OF_WEEK), c.get(Calendar.WEEK_OF_MONTH),
                    c.get(Calendar.DAY_OF_WEEK_IN_MONTH), c.getActualMaximum(Calendar.DATE)) ? d + " " : "";
        }
        return s;
    }

    private static String format(String pattern, int minutes) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, minutes);
        // The pattern uses the default locale and is relative to the moment the test runs, so
        // expectations follow the clock.
        return new SimpleDateFormat(pattern).format(c.getTime());
    }

    private long insert(String table, String... pairs) {
        ContentValues cv = new ContentValues();
        // pairs alternates column and value, and every value is stored as a string.
        for (int i = 0; i < pairs.length; i += 2) {
            cv.put(pairs[i], pairs[i + 1]);
        }
        DatabaseOpenHelper helper = new DatabaseOpenHelper(app);
        long id = helper.getWritableDatabase().insert(table, null, cv);
        // The helper is closed right after the insert, so each row is written before any activity
        // reads it.
        helper.close();
        return id;
    }

    private long reminder(String delosirase) {
        return insert("todo", "hiduke", "2024-05-13", "title", "Dentist", "delosirase", delosirase,
                "rhiduke", format("yyyy-MM-dd", 1440), "rjikan", "09:00");
    }
}
