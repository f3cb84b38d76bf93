package info.androidx.cutediaryf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import info.androidx.cutediaryf.db.DatabaseOpenHelper;
import info.androidx.cutediaryf.db.Dayevent;
import info.androidx.cutediaryf.db.DayeventDao;
import info.androidx.cutediaryf.db.Osirase;
import info.androidx.cutediaryf.db.Todo;
import info.androidx.cutediaryf.db.TodoDao;
import info.androidx.cutediaryf.util.UtilString;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** Calendar month list, week view and CalenUtil's repeat rules (May 2024: the 1st is a Wednesday). */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

    @Before
    public void setUp() {
        osirase("A daily", "1", "", 0, 0, "2024-05-10", "2024-05-12");
        long weekly = osirase("B weekly", "2", "0100000", 0, 0, "", "");
        osirase("C last", "3", "", 99, 0, "", "");
        osirase("D 2nd Fri", "4", "0000010", 0, 2, "", "");
        todo("2024-05-03", "Plain", "", 0L, "");
        todo("2024-05-03", "Walk", "Y", 0L, "");
        todo("2024-05-13", "B weekly", "", weekly, "Y");   // switched off on that Monday
        Dayevent de = new Dayevent();
        de.setHiduke("2024-05-04");
        de.setWeight1("50");
        de.setSeiri("Y");
        new DayeventDao(RuntimeEnvironment.getApplication()).save(de);
    }

    @Test
    public void calendarButtonOpensCurrentMonth() {
        TopActivity top = Robolectric.buildActivity(TopActivity.class).setup().get();
        top.findViewById(R.id.BtnCalendar).performClick();
        Intent intent = shadowOf(top).getNextStartedActivityForResult().intent;
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        MainActivity a = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals(new SimpleDateFormat("yyyy-MM").format(Calendar.getInstance().getTime()),
                ((TextView) a.findViewById(R.id.TextviewMonth)).getText().toString());
    }

    @Test
    public void monthListShowsEachDaysRowsAndChangesMonth() {
        MainActivity a = month();
        ExpandableListView list = a.findViewById(R.id.listMonth);
        assertEquals("2024-05-03: Plain Walk|2024-05-04: U2 U|2024-05-06: B weekly|"
                + "2024-05-10: A daily D 2nd Fri|2024-05-11: A daily|2024-05-12: A daily|"
                + "2024-05-13: B weekly|2024-05-20: B weekly|2024-05-27: B weekly|2024-05-31: C last|",
                rows(list.getExpandableListAdapter()));
        for (int g = 0; g < 10; g++) {
            assertTrue(list.isGroupExpanded(g));
        }
        View off = list.getExpandableListAdapter().getChildView(6, 0, false, null, list);
        assertTrue(((TextView) off.findViewById(R.id.TextviewTitle)).getText().toString().startsWith("(off)"));

        click(a, R.id.BtnNext);
        assertEquals("2024-06", ((TextView) a.findViewById(R.id.TextviewMonth)).getText().toString());
        assertEquals("2024-06-03: B weekly|2024-06-10: B weekly|2024-06-14: D 2nd Fri|2024-06-17: B weekly|"
                + "2024-06-24: B weekly|2024-06-30: C last|", rows(list.getExpandableListAdapter()));
        click(a, R.id.BtnPrev);
        click(a, R.id.BtnPrev);
        assertEquals("2024-04", ((TextView) a.findViewById(R.id.TextviewMonth)).getText().toString());
    }

    @Test
    public void rowTapOpensItsEditorAndReturnReloads() {
        MainActivity a = month();
        ExpandableListView list = a.findViewById(R.id.listMonth);
        int[][] taps = {{0, 0}, {0, 1}, {1, 0}, {1, 1}, {6, 0}};
        Class<?>[] editors = {TodoEditActivity.class, TodoEditSportsActivity.class,
                DayPeriodActivity.class, DayTaijyuActivity.class, TodoEditActivity.class};
        for (int i = 0; i < taps.length; i++) {
            list.performItemClick(null, list.getFlatListPosition(
                    ExpandableListView.getPackedPositionForChild(taps[i][0], taps[i][1])), 0);
            Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
            assertEquals(editors[i].getName(), intent.getComponent().getClassName());
            if (i == 2 || i == 3) {
                assertEquals("2024-05-04", intent.getStringExtra(WeekActivity.KEY_HIDUKE));
            } else {
                Todo t = (Todo) intent.getSerializableExtra("KEY_TODO");
                assertEquals(i == 4 ? "Y" : "", t.getDelosirase());
            }
        }
        todo("2024-05-25", "Later", "", 0L, "");
        shadowOf(a).receiveResult(new Intent(a, TodoEditActivity.class), Activity.RESULT_OK, null);
        assertTrue(rows(list.getExpandableListAdapter()).contains("2024-05-25: Later|"));
    }

    @Test
    public void buttonsOpenTheirScreensOnTheShownMonth() {
        MainActivity a = month();
        int[] ids = {R.id.BtnWeek, R.id.BtnNew, R.id.BtnSports, R.id.BtnHealth, R.id.BtnPeriod, R.id.BtnGraph};
        Class<?>[] screens = {WeekActivity.class, TodoEditActivity.class, TodoEditSportsActivity.class,
                DayTaijyuActivity.class, DayPeriodActivity.class, GraphActivity.class};
        for (int i = 0; i < ids.length; i++) {
            click(a, ids[i]);
            Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            Todo t = (Todo) intent.getSerializableExtra("KEY_TODO");
            if (i == 1 || i == 2) {
                assertNull(t.getRowid());
                assertEquals("2024-05-01", t.getHiduke());
                assertEquals(i == 2 ? "Y" : "", t.getSports());
            } else {
                assertEquals("2024-05-01", intent.getStringExtra(WeekActivity.KEY_HIDUKE));
            }
        }
    }

    @Test
    public void weekViewShowsDaysSwipesAndOpensRows() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeekActivity.class);
        intent.putExtra(WeekActivity.KEY_HIDUKE, "2024-05-08");
        WeekActivity w = Robolectric.buildActivity(WeekActivity.class, intent).setup().get();
        ViewFlipper flipper = w.findViewById(R.id.flipper);
        assertEquals("|B weekly||||A daily D 2nd Fri|A daily", week(flipper));
        swipe(flipper, 200, 50);
        assertEquals("A daily|||||||", week(flipper) + "|");   // the switched-off Monday is gone
        ListView sunday = flipper.getCurrentView().findViewById(WeekActivity.mWeekView[0]).findViewById(R.id.ListView01);
        sunday.performItemClick(null, 0, 0);
        Todo t = (Todo) shadowOf(w).getNextStartedActivityForResult().intent.getSerializableExtra("KEY_TODO");
        assertEquals("2024-05-12 A daily", t.getHiduke() + " " + t.getTitle());
        swipe(flipper, 50, 200);
        assertEquals("|B weekly||||A daily D 2nd Fri|A daily", week(flipper));
    }

    @Test
    public void calenUtilKinds() {
        Osirase o = rule("1", "", 0, 0);
        assertTrue(chk(o, "2024-05-07"));
        o = rule("2", "0100001", 0, 0);
        assertTrue(chk(o, "2024-05-06") && chk(o, "2024-05-11"));
        assertFalse(chk(o, "2024-05-07"));
        o = rule("3", "", 15, 0);
        assertTrue(chk(o, "2024-05-15"));
        assertFalse(chk(o, "2024-05-16"));
        o = rule("3", "", 99, 0);
        assertTrue(chk(o, "2024-02-29") && chk(o, "2024-04-30") && chk(o, "2023-02-28"));
        assertFalse(chk(o, "2024-02-28") || chk(o, "2024-05-30"));
        o = rule("4", "0000010", 0, 2);
        assertTrue(chk(o, "2024-05-10"));
        assertFalse(chk(o, "2024-05-03") || chk(o, "2024-05-17") || chk(o, "2024-05-09"));
        assertFalse(chk(rule("", "1111111", 1, 1), "2024-05-01"));
    }

    @Test
    public void calenUtilBounds() {
        Osirase o = rule("1", "", 0, 0);
        o.setFromhiduke("2024-05-10");
        assertFalse(chk(o, "2024-05-09"));
        assertTrue(chk(o, "2024-05-10") && chk(o, "2025-01-01"));
        o.setTohiduke("2024-05-12");
        assertTrue(chk(o, "2024-05-12"));
        assertFalse(chk(o, "2024-05-13"));
        o.setFromhiduke("");
        assertTrue(chk(o, "2020-01-01"));
    }

    private static MainActivity month() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("1", "2024-05-20");
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void swipe(ViewFlipper flipper, float fromX, float toX) {
        View title = flipper.getCurrentView().findViewById(R.id.weekviewcell3).findViewById(R.id.TextviewTitle);
        title.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        title.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, toX, 10, 0));
    }

    /** The rows of the shown week, days split by "|". */
    private static String week(ViewFlipper flipper) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            ListView list = flipper.getCurrentView().findViewById(WeekActivity.mWeekView[i]).findViewById(R.id.ListView01);
            for (int j = 0; j < list.getAdapter().getCount(); j++) {
                sb.append(j > 0 ? " " : "").append(((Todo) list.getAdapter().getItem(j)).getTitle());
            }
            sb.append(i < 6 ? "|" : "");
        }
        return sb.toString();
    }

    /** Each day as "date: titles|", health and period rows by their kind. */
    private static String rows(ExpandableListAdapter ad) {
        StringBuilder sb = new StringBuilder();
        for (int g = 0; g < ad.getGroupCount(); g++) {
            sb.append(ad.getGroup(g)).append(":");
            for (int c = 0; c < ad.getChildrenCount(g); c++) {
                Todo t = (Todo) ad.getChild(g, c);
                sb.append(" ").append(t.getSports().startsWith("U") ? t.getSports() : t.getTitle());
            }
            sb.append("|");
        }
        return sb.toString();
    }

    private static boolean chk(Osirase o, String hiduke) {
        Calendar c = UtilString.toCalendar(hiduke, Calendar.getInstance());
        return CalenUtil.chkCalen(o, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE),
                c.get(Calendar.DAY_OF_WEEK), c.get(Calendar.WEEK_OF_MONTH),
                c.get(Calendar.DAY_OF_WEEK_IN_MONTH), c.getActualMaximum(Calendar.DATE));
    }

    private static Osirase rule(String kubun, String week, int day, int nweek) {
        Osirase o = new Osirase();
        o.setKubun(kubun);
        o.setWeek(week);
        o.setDay(day);
        o.setNweek(nweek);
        return o;
    }

    static long osirase(String title, String kubun, String week, int day, int nweek, String from, String to) {
        ContentValues cv = new ContentValues();
        cv.put("title", title);
        cv.put("kubun", kubun);
        cv.put("week", week);
        cv.put("day", day);
        cv.put("nweek", nweek);
        cv.put("fromhiduke", from);
        cv.put("tohiduke", to);
        DatabaseOpenHelper helper = new DatabaseOpenHelper(RuntimeEnvironment.getApplication());
        long id = helper.getWritableDatabase().insert("osirase", null, cv);
        helper.close();
        return id;
    }

    static Todo todo(String hiduke, String title, String sports, Long idosirase, String delosirase) {
        Todo t = new Todo();
        t.setHiduke(hiduke);
        t.setTitle(title);
        t.setSports(sports);
        t.setIdosirase(idosirase);
        t.setDelosirase(delosirase);
        return new TodoDao(RuntimeEnvironment.getApplication()).save(t);
    }
}
