/*
 * Robolectric tests of the health and period editors for the single day DAY. Each test opens an
 * editor from MainActivity's calendar through a date picker and saves. It then feeds the result
 * back so the month list shows the day's row, and finds the row of kind "U" (health) or "U2"
 * (period) in WeekActivity to check its title, content or icon. The editor is opened again from
 * that row, changed and saved. The fields next and main carry the last started intent and the
 * calendar between helpers, so the helper that starts a screen must run before the call that
 * replays its result.
 */
package info.androidx.cutediaryf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;

import info.androidx.cutediaryf.db.DayeventDao;
import info.androidx.cutediaryf.db.Todo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Health diary and period days saved, changed and shown in WeekActivity's day list. */
@RunWith(RobolectricTestRunner.class)
public class HealthDiaryTest {
    /**
     * Every helper and assertion uses this day, and the date picker is set to the same day.
     */
    private static final String DAY = "2024-05-15";
    private Intent next;
    private MainActivity main;

    /**
     * Passes DAY under KEY_HIDUKE; the overload below accepts any intent.
     */
    private <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent().putExtra(WeekActivity.KEY_HIDUKE, DAY));
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Idling runs the work the click posted. The editor must then be finishing with RESULT_OK,
     * which is the result later replayed with receiveResult.
     */
    private void save(Activity a) {
        a.findViewById(R.id.BtnSave).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    /** The day's row of the kind ("U" or "U2"), drawn; tapped with tap. */
    private Todo row(WeekActivity week, String sports, boolean tap) {
        // Looks through each day column listed in WeekActivity.mWeekView for a row with DAY and
        // the given kind, and returns null when no column has one.
        for (int id : WeekActivity.mWeekView) {
            ListView list = week.findViewById(R.id.LinearLayoutWeek1).findViewById(id).findViewById(R.id.ListView01);
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Todo t = (Todo) list.getAdapter().getItem(i);
                if (t.getHiduke().equals(DAY) && t.getSports().equals(sports)) {
                    list.getAdapter().getView(i, null, list);
                    if (tap) {
                        // Clicks by position with no view, which reaches the list's item click
                        // listener.
                        list.performItemClick(null, i, 0);
                    }
                    return t;
                }
            }
        }
        return null;
    }

    /** Taps the row in the week list and starts the editor it asks for. */
    private <T extends Activity> T open(WeekActivity week, String sports, Class<T> editor) {
        row(week, sports, true);
        next = shadowOf(week).getNextStartedActivity();
        assertEquals(editor.getName() + DAY, next.getComponent().getClassName() + next.getStringExtra(WeekActivity.KEY_HIDUKE));
        return start(editor, next);
    }

    /** The calendar's Health or Period button, DAY picked in its date picker: the screen it opens. */
    private <T extends Activity> T fromCalendar(int button, Class<T> cls) {
        // The calendar starts with DAY under the extra key "1".
        main = start(MainActivity.class, new Intent().putExtra("1", DAY));
        main.findViewById(button).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 4 is May and the pick matches DAY.
        picker.updateDate(2024, 4, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The editor is started for a result, and its intent is kept in next so that monthRow can
        // replay the result.
        next = shadowOf(main).getNextStartedActivityForResult().intent;
        return start(cls, next);
    }

    /** The calendar's first day and its first row's kind, once the screen is back. */
    private String monthRow() {
        // Replaying the editor's RESULT_OK lets the calendar reload. Group 0 is its first day and
        // child 0 is that day's first row.
        shadowOf(main).receiveResult(next, Activity.RESULT_OK, null);
        ExpandableListAdapter ad = ((ExpandableListView) main.findViewById(R.id.listMonth)).getExpandableListAdapter();
        return ad.getGroup(0) + " " + ((Todo) ad.getChild(0, 0)).getSports();
    }

    private void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void diarySavedChangedAndShown() {
        Activity edit = fromCalendar(R.id.BtnHealth, DayTaijyuActivity.class);
        type(edit, R.id.EditWeight1, "52.5");
        type(edit, R.id.EditWeight2, "52.1");
        type(edit, R.id.EditTaion2, "36.5");
        type(edit, R.id.EditKetuatu22, "80");
        ((Spinner) edit.findViewById(R.id.spnKibun)).setSelection(3);
        type(edit, R.id.EditContent, "Walked");
        // Spinner position 3 appears as three of five stars in front of the content.
        save(edit);
        assertEquals(DAY + " U", monthRow());

        WeekActivity week = start(WeekActivity.class);
        Todo u = row(week, "U", false);
        // Blank fields are left out or shown as "-": only the lower blood pressure was typed, so
        // BP reads -/80.
        assertEquals("Weight 52.5kg / 52.1kg Temp. 36.5°C BP -/80|★★★☆☆\nWalked", u.getTitle() + "|" + u.getContent());

        // opened from the week list: shown, then changed
        edit = open(week, "U", DayTaijyuActivity.class);
        assertEquals("52.5", ((EditText) edit.findViewById(R.id.EditWeight1)).getText().toString());
        assertEquals(3, ((Spinner) edit.findViewById(R.id.spnKibun)).getSelectedItemPosition());
        type(edit, R.id.EditWeight1, "51");
        type(edit, R.id.EditWeight2, "");
        ((Spinner) edit.findViewById(R.id.spnKibun)).setSelection(0);
        // Blanking the second weight removes it from the title, and spinner position 0 removes the
        // star line.
        save(edit);
        // The week screen shows the change only after the editor's result is replayed to it with
        // the same intent.
        shadowOf(week).receiveResult(next, Activity.RESULT_OK, null);
        u = row(week, "U", false);
        assertEquals("Weight 51kg Temp. 36.5°C BP -/80|Walked", u.getTitle() + "|" + u.getContent());
        // Only one stored day after two saves, so the second save changed the row instead of
        // adding another.
        assertEquals(1, new DayeventDao(edit).list(null, null, null).size());
    }

    @Test
    public void periodMarksShownWithHeart() {
        Activity period = fromCalendar(R.id.BtnPeriod, DayPeriodActivity.class);
        period.findViewById(R.id.checkSeiri).performClick();
        period.findViewById(R.id.checkSex).performClick();
        save(period);
        // Saving with checkSeiri and checkSex ticked gives the day a U2 row.
        assertEquals(DAY + " U2", monthRow());

        WeekActivity week = start(WeekActivity.class);
        Todo u2 = row(week, "U2", false);
        assertEquals("Period Love day", u2.getTitle());
        assertEquals("heart", u2.getIcon());
        // Only the period editor saved, so the day has no U row.
        assertNull(row(week, "U", false));

        period = open(week, "U2", DayPeriodActivity.class);
        assertTrue(((CheckBox) period.findViewById(R.id.checkSex)).isChecked());
        // Unticking checkSex and ticking checkHairan changes the title to Ovulation and removes
        // the heart icon.
        period.findViewById(R.id.checkSex).performClick();
        period.findViewById(R.id.checkHairan).performClick();
        save(period);
        shadowOf(week).receiveResult(next, Activity.RESULT_OK, null);
        u2 = row(week, "U2", false);
        assertEquals("Period Ovulation", u2.getTitle());
        assertEquals("", u2.getIcon());
    }
}
