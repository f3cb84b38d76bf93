package info.androidx.cutediaryf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import info.androidx.cutediaryf.db.DatabaseOpenHelper;
import info.androidx.cutediaryf.db.Todo;
import info.androidx.cutediaryf.db.TodoDao;
import info.androidx.cutediaryf.util.UtilString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

/** The entry and sports editors, opened from the week view or as a new entry. */
@RunWith(RobolectricTestRunner.class)
public class EntryEditorsTest {

    private static final String DAY = "2024-05-15";

    private TodoDao dao() {
        return new TodoDao(RuntimeEnvironment.getApplication());
    }

    private Intent newEntry(String sports) {
        Todo todo = new Todo();
        todo.setHiduke(DAY);
        todo.setSports(sports);
        return new Intent().putExtra("KEY_TODO", todo);
    }

    private <T extends Activity> T editor(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    private void text(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    private void okDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The week view showing DAY, and the list of the day's cell that holds a row titled title. */
    private WeekActivity week() {
        return Robolectric.buildActivity(WeekActivity.class,
                new Intent().putExtra(WeekActivity.KEY_HIDUKE, DAY)).setup().get();
    }

    private ListView listWith(WeekActivity w, String title) {
        for (int id : WeekActivity.mWeekView) {
            ListView list = w.findViewById(R.id.LinearLayoutWeek1).findViewById(id).findViewById(R.id.ListView01);
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                if (((Todo) list.getAdapter().getItem(i)).getTitle().startsWith(title)) {
                    return list;
                }
            }
        }
        return null;
    }

    /** Taps the first row of that list and returns the editor intent it starts. */
    private Intent tap(WeekActivity w, String title) {
        listWith(w, title).performItemClick(null, 0, 0);
        return shadowOf(w).getNextStartedActivityForResult().intent;
    }

    @Test
    public void newEntryWithPickersCheckAndReminderIsSaved() {
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, 1);
        TodoEditActivity a = editor(TodoEditActivity.class, newEntry(""));
        assertEquals(View.GONE, a.findViewById(R.id.check_off).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.btn_delete).getVisibility());
        text(a, R.id.edit_title, "Dentist");
        click(a, R.id.btn_jikanfrom);
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(9, 5);
        okDialog();
        click(a, R.id.btn_rhiduke);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(
                cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
        okDialog();
        click(a, R.id.btn_rjikan);
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(14, 0);
        okDialog();
        click(a, R.id.btn_jikanto);
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        click(a, R.id.check_checkm);
        click(a, R.id.btn_save);

        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Todo t = dao().list(null, null, null).get(0);
        String rhiduke = UtilString.dateformat(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE));
        assertEquals("Dentist|" + DAY + "|09:05||" + rhiduke + "|14:00|Y", t.getTitle() + "|" + t.getHiduke() + "|"
                + t.getJikanFrom() + "|" + t.getJikanTo() + "|" + t.getRhiduke() + "|" + t.getRjikan() + "|" + t.getCheckm());
        // the reminder reaches TodoReceiver, which sets its alarm
        AlarmManager am = RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class);
        long at = UtilString.toCalendar(rhiduke + " 14:00", null).getTimeInMillis();
        boolean set = false;
        for (ShadowAlarmManager.ScheduledAlarm s : shadowOf(am).getScheduledAlarms()) {
            set |= s.getTriggerAtMs() == at;
        }
        assertTrue(set);
    }

    @Test
    public void weekRowIsChangedThenDeletedAfterConfirmation() {
        Todo todo = new Todo();
        todo.setTitle("Old");
        todo.setHiduke(DAY);
        dao().save(todo);
        Intent intent = tap(week(), "Old");
        assertEquals(TodoEditActivity.class.getName(), intent.getComponent().getClassName());

        TodoEditActivity a = editor(TodoEditActivity.class, intent);
        text(a, R.id.edit_title, "New");
        click(a, R.id.btn_save);
        List<Todo> rows = dao().list(null, null, null);
        assertEquals(1, rows.size());
        assertEquals("New", rows.get(0).getTitle());

        a = editor(TodoEditActivity.class, tap(week(), "New"));
        click(a, R.id.btn_delete);
        AlertDialog dlg = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.deleteMsg), shadowOf(dlg).getMessage().toString());
        dlg.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(1, dao().list(null, null, null).size());
        click(a, R.id.btn_delete);
        okDialog();
        assertTrue(dao().list(null, null, null).isEmpty());
        assertTrue(a.isFinishing());
    }

    @Test
    public void repeatingEntrySwitchedOffForOneDay() {
        ContentValues cv = new ContentValues();
        cv.put("title", "Pills");
        cv.put("kubun", "1");
        long id;
        try (SQLiteDatabase db = new DatabaseOpenHelper(RuntimeEnvironment.getApplication()).getWritableDatabase()) {
            id = db.insert("osirase", null, cv);
        }
        WeekActivity w = week();
        TodoEditActivity a = editor(TodoEditActivity.class, tap(w, "Pills"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.check_off).getVisibility());
        click(a, R.id.check_off);
        click(a, R.id.btn_save);

        List<Todo> rows = dao().list(null, null, null);
        assertEquals(1, rows.size());
        Todo t = rows.get(0);
        assertEquals(id + "|Y|Pills", t.getIdosirase() + "|" + t.getDelosirase() + "|" + t.getTitle());
        shadowOf(w).receiveResult(new Intent(w, TodoEditActivity.class), Activity.RESULT_OK, null);
        // that day's cell lost its row; the other six still show it
        int shown = 0;
        for (int cell : WeekActivity.mWeekView) {
            shown += ((ListView) w.findViewById(R.id.LinearLayoutWeek1).findViewById(cell)
                    .findViewById(R.id.ListView01)).getAdapter().getCount();
        }
        assertEquals(6, shown);
    }

    @Test
    public void emptyEntryIsRefused() {
        TodoEditActivity a = editor(TodoEditActivity.class, newEntry(""));
        click(a, R.id.btn_save);
        AlertDialog dlg = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.notinput), shadowOf(dlg).getMessage().toString());
        assertFalse(a.isFinishing());
        assertTrue(dao().list(null, null, null).isEmpty());
    }

    @Test
    public void sportsRecordWithKindAndAmountsShowsInWeek() {
        TodoEditSportsActivity a = editor(TodoEditSportsActivity.class, newEntry("Y"));
        assertEquals(View.GONE, a.findViewById(R.id.layout_entry).getVisibility());
        ((Spinner) a.findViewById(R.id.spn_sports)).setSelection(1);
        idle();
        assertEquals("Distance (km)", ((TextView) a.findViewById(R.id.text_koumoku)).getText().toString());
        text(a, R.id.edit_title, "Morning");
        text(a, R.id.edit_kazu, "5");
        text(a, R.id.edit_kazu2, "30");
        click(a, R.id.btn_save);
        Todo t = dao().list(null, null, null).get(0);
        assertEquals("Y|2", t.getSports() + "|" + t.getIdbunrui());

        WeekActivity w = week();
        ListView list = listWith(w, "Morning");
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Morning\nDistance:5km Time:30min",
                ((TextView) row.findViewById(R.id.TextviewTitle)).getText().toString());
        Intent intent = tap(w, "Morning");
        assertEquals(TodoEditSportsActivity.class.getName(), intent.getComponent().getClassName());
        a = editor(TodoEditSportsActivity.class, intent);
        assertEquals(1, ((Spinner) a.findViewById(R.id.spn_sports)).getSelectedItemPosition());
        assertEquals("30", ((TextView) a.findViewById(R.id.edit_kazu2)).getText().toString());
    }
}
