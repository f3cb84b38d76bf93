/*
 * Exercises the timetable screen end to end through Robolectric: open() follows the click on the
 * top screen into JikanEditActivity, and the helpers then drive cells, dialogs and buttons,
 * checking the views, the Jikanwari rows and the shared preferences. Every action idles the main
 * looper, so dialogs and redraws posted by the activity are in place before the next step. cell(r,
 * c) addresses the grid by period row and weekday column. The stored week and period equal that
 * column and row, so cell(1, 2) is saved as week "2", period "1". Each test builds a fresh
 * activity, so all state starts at its defaults.
 */
package info.androidx.cutediaryf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import info.androidx.cutediaryf.db.Jikanwari;
import info.androidx.cutediaryf.db.JikanwariDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/** The timetable screen (JikanEditActivity) started from TopActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TimetableTest {

    /**
     * The activity under test, set by open(); every helper reads it, so open() must run first.
     */
    private JikanEditActivity a;

    /**
     * Builds the activity from the very intent TopActivity started for a result, so any extras it
     * put there reach the timetable unchanged.
     */
    private void open() {
        TopActivity top = Robolectric.buildActivity(TopActivity.class).setup().get();
        top.findViewById(R.id.BtnJikanwari).performClick();
        Intent intent = shadowOf(top).getNextStartedActivityForResult().intent;
        assertEquals(JikanEditActivity.class.getName(), intent.getComponent().getClassName());
        a = Robolectric.buildActivity(JikanEditActivity.class, intent).setup().get();
    }

    /**
     * mJikanId is indexed [row][column]; row 0 holds the weekday headers and column 0 the period
     * numbers. The text sits in the inner jkncell view.
     */
    private TextView cell(int r, int c) {
        return a.findViewById(JikanEditActivity.mJikanId[r][c]).findViewById(R.id.jkncell);
    }

    /**
     * Checks the outer cell view, not jkncell, since the range settings hide whole cells.
     */
    private boolean shown(int r, int c) {
        return a.findViewById(JikanEditActivity.mJikanId[r][c]).getVisibility() == View.VISIBLE;
    }

    // A touch on a cell from (x1, y1) to (x2, y2): a tap when it does not move
    private void touch(TextView v, float x1, float y1, float x2, float y2) {
        // One timestamp serves for both events, and the up comes 50 ms later. No MOVE is sent, so
        // only the down-to-up offset can make the touch a swipe.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x2, y2, 0));
        // Lets the tap's dialog or the swipe's pattern switch run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Always the most recently shown dialog, so each helper acts on whatever the last tap or click
     * opened.
     */
    private Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private void edit(Dialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }

    private void click(Dialog d, int id) {
        d.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Unit "2" is written too, so the test can check that it is stored as tani.
     */
    private void subject(int r, int c, String subject, String room) {
        touch(cell(r, c), 5, 5, 5, 5);
        edit(dialog(), R.id.EditSubject, subject);
        edit(dialog(), R.id.EditRoom, room);
        edit(dialog(), R.id.EditUnit, "2");
        click(dialog(), R.id.BtnRegist);
    }

    /**
     * The pattern is kept as a string column. Ordering by week and then period makes get(0) the
     * earliest cell.
     */
    private List<Jikanwari> rows(String pattern) {
        return new JikanwariDao(a).list("pattern = ?", new String[] {pattern}, "week,jigen");
    }

    private void press(int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String pref(String key) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(a);
        // Null when the key was never written.
        return sp.getString(key, null);
    }

    private String title() {
        // The pattern button's label doubles as the screen title: either the default "Pattern n"
        // or the name given to the pattern.
        return ((TextView) a.findViewById(R.id.BtnPattern)).getText().toString();
    }

    @Test
    public void timetableJob() throws Exception {
        open();
        // Defaults: pattern 1, Monday to Friday, periods 1..6
        assertEquals("Pattern 1", title());
        // Header row 0, column 2 is Monday, and column 0 of row 1 is period 1; these fix the
        // meaning of cell(r, c).
        assertEquals("Mon", cell(0, 2).getText().toString());
        assertEquals("1", cell(1, 0).getText().toString());
        // Column 1 and column 7 sit outside the default Monday-to-Friday range, and row 7 is past
        // period 6, so those cells are hidden.
        assertEquals(false, shown(1, 1));
        assertEquals(true, shown(6, 6));
        assertEquals(false, shown(1, 7));
        assertEquals(false, shown(7, 2));

        subject(1, 2, "Math", "A1");
        // The room is shown in parentheses after the subject; with an empty room, as for Art
        // below, only the subject appears.
        assertEquals("Math (A1)", cell(1, 2).getText().toString());
        Jikanwari j = rows("1").get(0);
        assertEquals("2", j.getWeek());
        assertEquals("1", j.getJigen());
        assertEquals("2", j.getTani());

        // The pattern number is saved as a string preference, and the same cells now show pattern
        // 2's rows, which start empty.
        press(R.id.BtnNextPtn);
        assertEquals("2", pref("mPattern"));
        assertEquals("", cell(1, 2).getText().toString());
        subject(2, 3, "Art", "");
        assertEquals("Art", cell(2, 3).getText().toString());
        assertEquals(1, rows("2").size());

        // Setting: Thu..Tue and periods 4..2 are stored as 3..5 and 2..4
        press(R.id.BtnSetting);
        // Spinner position p stands for value p + 1. Week 5 to 3 and period 4 to 2 are swapped
        // into ascending order before they are saved under keys ending in the pattern number.
        Dialog d = dialog();
        ((Spinner) d.findViewById(R.id.spnWeekFrom)).setSelection(4);
        ((Spinner) d.findViewById(R.id.spnWeekTo)).setSelection(2);
        ((Spinner) d.findViewById(R.id.spnJigenFrom)).setSelection(3);
        ((Spinner) d.findViewById(R.id.spnJigenTo)).setSelection(1);
        click(d, R.id.BtnRegist);
        assertEquals("3", pref("mJikanYoubiFrom2"));
        assertEquals("5", pref("mJikanYoubiTo2"));
        assertEquals("2", pref("mJikanJigenFrom2"));
        assertEquals("4", pref("mJikanJigenTo2"));
        // With weeks 3..5 and periods 2..4, period 2 on Tuesday and period 4 on Thursday show,
        // along with the Tuesday header. The Monday header, Friday, periods 1 and 5, and the
        // period-label cell of row 1 are hidden.
        assertEquals(true, shown(2, 3));
        assertEquals(true, shown(4, 5));
        assertEquals(true, shown(0, 3));
        assertEquals(false, shown(0, 2));
        assertEquals(false, shown(2, 6));
        assertEquals(false, shown(1, 3));
        assertEquals(false, shown(5, 4));
        assertEquals(false, shown(1, 0));

        // The name dialog saves under mPatternName plus the pattern number and replaces "Pattern
        // 2" on the title.
        press(R.id.BtnPattern);
        edit(dialog(), R.id.EditName, "Spring");
        click(dialog(), R.id.BtnRegist);
        assertEquals("Spring", pref("mPatternName2"));
        assertEquals("Spring", title());

        // A right swipe goes back to pattern 1 with its own range, a left one forward again
        touch(cell(2, 3), 10, 10, 100, 20);
        // dx = +90 steps back a pattern, and pattern 1 keeps its own default range, so Monday
        // period 1 shows again with its entry.
        assertEquals("Pattern 1", title());
        assertEquals(true, shown(1, 2));
        assertEquals("Math (A1)", cell(1, 2).getText().toString());
        // dx = -90 steps forward again, and the title shows the stored name.
        touch(cell(1, 2), 100, 10, 10, 20);
        assertEquals("Spring", title());
        press(R.id.BtnPrevPtn);
        assertEquals("1", pref("mPattern"));

        // An empty subject deletes the cell's entry
        touch(cell(1, 2), 5, 5, 5, 5);
        // The dialog opens filled with the stored subject.
        assertEquals("Math", ((EditText) dialog().findViewById(R.id.EditSubject)).getText().toString());
        edit(dialog(), R.id.EditSubject, "");
        click(dialog(), R.id.BtnRegist);
        assertEquals(0, rows("1").size());
        assertEquals("", cell(1, 2).getText().toString());
        // The deletion is limited to pattern 1; Art in pattern 2 remains.
        assertEquals(1, rows("2").size());

        // The menu image opens the menu, whose mail entry saves the screen and sends it
        press(R.id.imageMenu);
        assertEquals("Send by mail", shadowOf(a).getOptionsMenu().findItem(Menu.FIRST).getTitle().toString());
        a.onMenuItemSelected(0, new RoboMenuItem(Menu.FIRST));
        // The mail entry first writes the screen as an image to SCREENFILE; it must decode to a
        // real bitmap.
        byte[] jpg = Files.readAllBytes(Paths.get(MainActivity.SCREENFILE));
        assertNotNull(BitmapFactory.decodeByteArray(jpg, 0, jpg.length));
        Intent send = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.parse("file://" + MainActivity.SCREENFILE),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(View.VISIBLE, a.findViewById(R.id.linearHeader).getVisibility());
    }

    @Test
    public void subjectGoesToChosenPlaceAndEditsItsRow() {
        open();
        // Cancel closes the dialog without saving. Registering with an empty subject on an empty
        // cell adds no row either.
        touch(cell(1, 2), 5, 5, 5, 5);
        click(dialog(), R.id.BtnCancel);
        touch(cell(1, 2), 5, 5, 5, 5);
        click(dialog(), R.id.BtnRegist);
        assertEquals(0, rows("1").size());
        // Friday, period 3 chosen in the dialog instead of the tapped cell
        touch(cell(1, 2), 5, 5, 5, 5);
        edit(dialog(), R.id.EditSubject, "Math");
        ((Spinner) dialog().findViewById(R.id.spnWeek)).setSelection(5);
        ((Spinner) dialog().findViewById(R.id.spnJigen)).setSelection(2);
        click(dialog(), R.id.BtnRegist);
        assertEquals("", cell(1, 2).getText().toString());
        assertEquals("Math", cell(3, 6).getText().toString());
        touch(cell(3, 6), 5, 5, 5, 5);
        // Reopening the stored cell puts the spinner back on the saved week.
        assertEquals(5, ((Spinner) dialog().findViewById(R.id.spnWeek)).getSelectedItemPosition());
        edit(dialog(), R.id.EditSubject, "Physics");
        click(dialog(), R.id.BtnRegist);
        List<Jikanwari> list = rows("1");
        // The edit rewrites the existing row, so there is still one row, and it keeps its week and
        // period.
        assertEquals(1, list.size());
        assertEquals("Physics", list.get(0).getSubject());
        assertEquals("6", list.get(0).getWeek());
        assertEquals("3", list.get(0).getJigen());
    }

    @Test
    public void patternsWrapAndSwipesNeedTheThreshold() {
        open();
        // Stepping back from pattern 1 wraps to pattern 3, which has the default range since
        // nothing was set for it.
        press(R.id.BtnPrevPtn);
        assertEquals("Pattern 3", title());
        assertEquals(true, shown(6, 6));
        press(R.id.BtnNextPtn);
        assertEquals("1", pref("mPattern"));
        // An upward swipe steps forward
        touch(cell(1, 2), 10, 100, 12, 10);
        assertEquals("Pattern 2", title());
        // At sensitivity 5 (40 px) a 30 px move is still a tap
        PreferenceManager.getDefaultSharedPreferences(a).edit()
                .putString("touchsensitivity_key", "5").commit();
        press(R.id.BtnNextPtn);
        // A 30 px move is under the threshold, so the pattern stays at 3 and the tap opens the
        // cell dialog instead.
        touch(cell(1, 2), 10, 10, 40, 10);
        assertEquals("Pattern 3", title());
        assertEquals(true, dialog().isShowing());
    }
}
