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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The entry and sports editors, opened from the week view or as a new entry. */
@RunWith(RobolectricTestRunner.class)
public class EntryEditorsTest {

    /**
     * Every new entry and every week view here use this day, so rows saved by an editor appear in
     * the week built from it.
     */
    private static final String DAY = "2024-05-15";

    private static TodoDao dao() {
        return new TodoDao(RuntimeEnvironment.getApplication());
    }

    private static Intent newEntry(String sports) {
        Todo todo = new Todo();
        todo.setHiduke(DAY);
        todo.setSports(sports);
        return new Intent().putExtra("KEY_TODO", todo);
    }

    private <T extends Activity> T editor(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private void idle() {
        // Runs pending main-looper tasks, so click and dialog handlers finish before the next
        // check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    private TextView text(Activity a, int id, String s) {
        TextView v = a.findViewById(id);
        // With a null s the helper only looks up the view, so the same call can read a field as
        // well as fill it.
        if (s != null) {
            v.setText(s);
        }
        return v;
    }

    /** which: -1 positive, -2 negative, -3 neutral (DialogInterface.BUTTON_...) */
    private void pressDialog(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    private String message() {
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    /** The week view showing DAY, a day's list, the one with a row titled title, a tap on it. */
    private WeekActivity week() {
        return Robolectric.buildActivity(WeekActivity.class,
                new Intent().putExtra(WeekActivity.KEY_HIDUKE, DAY)).setup().get();
    }

    private static ListView cell(WeekActivity w, int id) {
        // Every cell is looked up inside LinearLayoutWeek1, the page showing the week of DAY.
        return w.findViewById(R.id.LinearLayoutWeek1).findViewById(id).findViewById(R.id.ListView01);
    }

    private ListView listWith(WeekActivity w, String title) {
        for (int id : WeekActivity.mWeekView) {
            ListView list = cell(w, id);
            // A cell whose adapter is not set yet is skipped instead of being read.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                if (((Todo) list.getAdapter().getItem(i)).getTitle().startsWith(title)) {
                    return list;
                }
            }
        }
        return null;
    }

    private Intent tap(WeekActivity w, String title) {
        // Position 0 is clicked, so the row being searched for must be the first in its cell.
        listWith(w, title).performItemClick(null, 0, 0);
        return shadowOf(w).getNextStartedActivityForResult().intent;
    }

    @Test
    public void newEntryWithPickersCheckAndReminderIsSaved() {
        TodoEditActivity a = editor(TodoEditActivity.class, newEntry(""));
        // check_off stays hidden for a new entry; the switched-off test shows it is visible for a
        // row tied to a notice.
        assertEquals(View.GONE, a.findViewById(R.id.check_off).getVisibility());
        text(a, R.id.edit_title, "Dentist");
        click(a, R.id.btn_jikanfrom);
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(9, 5);
        pressDialog(-1);
        // The day button is enabled for a plain entry, while a notice row keeps it disabled.
        assertTrue(a.findViewById(R.id.btn_hiduke).isEnabled());
        click(a, R.id.btn_hiduke);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2099, 0, 2);
        pressDialog(-1);
        click(a, R.id.btn_rjikan);
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(14, 0);
        pressDialog(-1);
        click(a, R.id.btn_jikanto);
        // The neutral button on the end-time picker leaves the end time empty, as the blank field
        // in the saved row shows.
        pressDialog(-3);
        click(a, R.id.check_checkm);
        click(a, R.id.btn_save);

        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Todo t = dao().list(null, null, null).get(0);
        // a reminder time without a date takes the entry's day
        assertEquals("Dentist|2099-01-02|09:05||2099-01-02|14:00|Y|Y", t.getTitle() + "|" + t.getHiduke() + "|"
                + t.getJikanFrom() + "|" + t.getJikanTo() + "|" + t.getRhiduke() + "|" + t.getRjikan() + "|"
                + t.getCheckm() + "|" + t.getChecka());
        // A broadcast of type "1" runs the scan, which should schedule this entry's reminder
        // alongside the next scan.
        new TodoReceiver().onReceive(a, new Intent(a, TodoReceiver.class).setType("1"));
        String at = "";
        for (ScheduledAlarm s : shadowOf(a.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            if (shadowOf(s.operation).getSavedIntent().getExtras() != null) {   // not the next scan
                at += String.format("%tF %<tR", s.triggerAtTime);
            }
        }
        // Exactly one reminder alarm is scheduled, at the saved reminder date and time.
        assertEquals("2099-01-02 14:00", at);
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
        // Saving an opened row updates it in place, so the table still holds a single row.
        assertEquals("1 New", rows.size() + " " + rows.get(0).getTitle());

        a = editor(TodoEditActivity.class, tap(week(), "New"));
        click(a, R.id.btn_delete);
        assertEquals(a.getString(R.string.deleteMsg), message());
        // The negative button cancels: the row survives, and the editor stays open for a second
        // try.
        pressDialog(-2);
        assertEquals(1, dao().list(null, null, null).size());
        click(a, R.id.btn_delete);
        pressDialog(-1);
        // The positive button deletes the row and closes the editor.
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
            // A notice row with only a title and kind 1, which the week view shows in all seven
            // cells.
            id = db.insert("osirase", null, cv);
        }
        WeekActivity w = week();
        TodoEditActivity a = editor(TodoEditActivity.class, tap(w, "Pills"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.check_off).getVisibility());
        // For a notice row the day is fixed, so the day button is disabled and only check_off can
        // change.
        assertFalse(a.findViewById(R.id.btn_hiduke).isEnabled());
        click(a, R.id.check_off);
        click(a, R.id.btn_save);

        List<Todo> rows = dao().list(null, null, null);
        Todo t = rows.get(0);
        assertEquals(1 + "|" + id + "|Y|Pills", rows.size() + "|" + t.getIdosirase() + "|" + t.getDelosirase() + "|" + t.getTitle());
        // Delivering the result makes the week view reload its cells from the database.
        shadowOf(w).receiveResult(new Intent(w, TodoEditActivity.class), Activity.RESULT_OK, null);
        // that day's cell lost its row; the other six still show it
        int shown = 0;
        for (int c : WeekActivity.mWeekView) {
            shown += cell(w, c).getAdapter().getCount();
        }
        assertEquals(6, shown);
    }

    @Test
    public void emptyEntryIsRefused() {
        TodoEditActivity a = editor(TodoEditActivity.class, newEntry(""));
        click(a, R.id.btn_save);
        // Saving with no title shows the notinput message, keeps the editor open and writes
        // nothing.
        assertEquals(a.getString(R.string.notinput), message());
        assertFalse(a.isFinishing());
        assertTrue(dao().list(null, null, null).isEmpty());
    }

    @Test
    public void sportsRecordWithKindAndAmountsShowsInWeek() {
        TodoEditSportsActivity a = editor(TodoEditSportsActivity.class, newEntry("Y"));
        ((Spinner) a.findViewById(R.id.spn_sports)).setSelection(1);
        // Idling lets the spinner's selection handler relabel the amount field for the chosen
        // kind.
        idle();
        assertEquals("Distance (km)", text(a, R.id.text_koumoku, null).getText().toString());
        text(a, R.id.edit_title, "Morning");
        text(a, R.id.edit_kazu, "5");
        text(a, R.id.edit_kazu2, "30");
        click(a, R.id.btn_save);
        Todo t = dao().list(null, null, null).get(0);
        // Spinner position 1 is stored as idbunrui 2, and the row is marked Y as a sports record.
        assertEquals("Y|2", t.getSports() + "|" + t.getIdbunrui());

        WeekActivity w = week();
        ListView list = listWith(w, "Morning");
        View row = list.getAdapter().getView(0, null, list);
        // The week row puts the kind's amounts, with their units, on a line under the title.
        assertEquals("Morning\nDistance:5km Time:30min",
                ((TextView) row.findViewById(R.id.TextviewTitle)).getText().toString());
        Intent intent = tap(w, "Morning");
        assertEquals(TodoEditSportsActivity.class.getName(), intent.getComponent().getClassName());
        a = editor(TodoEditSportsActivity.class, intent);
        // Reopening the row restores the spinner position and the amounts from the saved record.
        assertEquals(1, ((Spinner) a.findViewById(R.id.spn_sports)).getSelectedItemPosition());
        assertEquals("30", text(a, R.id.edit_kazu2, null).getText().toString());
    }
}
