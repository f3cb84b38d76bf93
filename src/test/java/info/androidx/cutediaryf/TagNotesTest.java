/*
 * Robolectric tests of tag notes. The editor TagEditActivity saves, changes and deletes notes with
 * comma-separated tags. TaglistActivity and TagNoteActivity list them by month, by tag, by search
 * or as a single note, and swipes bring in the next page; TagSeekActivity runs searches. Helpers
 * write through the editor and read back through the DAOs or a direct query on the memo table, so
 * assertions see both what was stored and the per-tag counts kept beside the notes. Most tests
 * start from two(), and in the lists checked here a note first appears at row 3.
 */
package info.androidx.cutediaryf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import info.androidx.cutediaryf.db.DatabaseOpenHelper;
import info.androidx.cutediaryf.db.Memo;
import info.androidx.cutediaryf.db.MemoDao;
import info.androidx.cutediaryf.db.Memotag;
import info.androidx.cutediaryf.db.MemotagDao;
import info.androidx.cutediaryf.db.Tag;
import info.androidx.cutediaryf.db.TagDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Tag notes, from the note button to delete. */
@RunWith(RobolectricTestRunner.class)
public class TagNotesTest {

    /**
     * Runs everything posted to the main looper, such as work queued by a save click.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Goes through setup, so the activity is created, started, resumed and visible before it is
     * returned.
     */
    private static <T extends Activity> T start(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /**
     * A Memotag carrying only the memo id makes the editor open that note; passing null starts a
     * blank note.
     */
    private static TagEditActivity editor(Long memoid) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), TagEditActivity.class);
        if (memoid != null) {
            Memotag m = new Memotag();
            m.setMemoid(memoid);
            i.putExtra(TagEditActivity.KEY_MEMOTAG, m);
        }
        return start(TagEditActivity.class, i);
    }

    /** Writes a note in the editor and saves it. */
    private static TagEditActivity write(Long memoid, String tags, String content, boolean imp) {
        TagEditActivity a = editor(memoid);
        ((EditText) a.findViewById(R.id.edit_tag)).setText(tags);
        ((EditText) a.findViewById(R.id.edit_content)).setText(content);
        ((CheckBox) a.findViewById(R.id.checkImp)).setChecked(imp);
        // Save is clicked with whatever the fields hold, so empty fields reach the editor's own
        // checks.
        a.findViewById(R.id.btn_save).performClick();
        idle();
        return a;
    }

    /**
     * Reads ids straight from the memo table in _id order, so index 0 is the first note saved,
     * then loads each note through MemoDao. The separate database handle is closed afterwards.
     */
    private static List<Memo> memos() {
        List<Memo> l = new ArrayList<>();
        MemoDao dao = new MemoDao(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = new DatabaseOpenHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        try (Cursor c = db.rawQuery("SELECT _id FROM memo ORDER BY _id", null)) {
            while (c.moveToNext()) {
                l.add(dao.load(c.getLong(0)));
            }
        }
        db.close();
        return l;
    }

    /**
     * Returns the count stored on the tag row with this name.
     */
    private static int cnt(String tag) {
        return new TagDao(RuntimeEnvironment.getApplication()).load("name = ?", new String[]{tag}).getCnt();
    }

    /**
     * Each page of the flipper holds its own ListView01: worklist1 is the page shown at start and
     * worklist2 is the page a forward swipe brings in.
     */
    private static ListView list(Activity a, int page) {
        return (ListView) a.findViewById(page).findViewById(R.id.ListView01);
    }

    private static Memotag row(ListView lv, int pos) {
        return (Memotag) lv.getAdapter().getItem(pos);
    }

    /**
     * Down and up 10 ms apart at height 100. Going from 200 to 50 moves forward a page, and going
     * from 50 to 200 moves back.
     */
    private static void swipe(Activity a, float fromX, float toX) {
        View f = a.findViewById(R.id.flipperlist);
        f.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        f.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * The first note is tagged work and home and marked important; the second is tagged only work.
     * This leaves work counted 2 and home counted 1.
     */
    private static void two() {
        write(null, "work,home", "first", true);
        write(null, "work", "second", false);
    }

    @Test
    public void noteButtonOpensEditorWhenNoNotes() {
        TopActivity top = start(TopActivity.class, null);
        top.findViewById(R.id.BtnNote).performClick();
        Intent i = next(top);
        assertEquals(TaglistActivity.class.getName(), i.getComponent().getClassName());
        // With no notes saved, the list screen hands over to the editor at once and finishes.
        TaglistActivity list = start(TaglistActivity.class, i);
        assertEquals(TagEditActivity.class.getName(), next(list).getComponent().getClassName());
        assertTrue(list.isFinishing());
    }

    @Test
    public void notesWithTagsKeepTagCountsAndTagDialogListsThem() {
        two();
        assertEquals(2, cnt("work"));
        assertEquals(1, cnt("home"));
        TagEditActivity a = editor(null);
        a.findViewById(R.id.btn_addtag).performClick();
        ListView lv = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_tag);
        assertEquals(2, lv.getAdapter().getCount());
        // The dialog lists each tag with its count, and work comes first here.
        assertEquals("work (2)", ((TextView) lv.getAdapter().getView(0, null, lv)).getText().toString());
        // Picking a tag puts its name into the editor's tag field.
        lv.performItemClick(null, 1, 1);
        assertEquals("home", ((EditText) a.findViewById(R.id.edit_tag)).getText().toString());

        // editing a note recounts its old and new tags
        write(memos().get(0).getRowid(), "home", "first", true);
        // Editing the first note from work,home to home recounts both: work goes 2 - 1 = 1, and
        // home goes 1 - 1 + 1 = 1.
        assertEquals(1, cnt("work"));
        assertEquals(1, cnt("home"));
    }

    @Test
    public void listsByMonthTagAndRowidAndSwipe() {
        two();
        TopActivity top = start(TopActivity.class, null);
        top.findViewById(R.id.BtnNote).performClick();
        TaglistActivity month = start(TaglistActivity.class, next(top));
        assertFalse(month.isFinishing());
        ListView lv = list(month, R.id.worklist1);
        // Only the sign of each row's id is compared, not the values in kinds; row 3 holds the
        // note "first".
        long[] kinds = {-3, -1, -2, 0, -2, 0, 0};
        assertEquals(kinds.length, lv.getAdapter().getCount());
        for (int p = 0; p < kinds.length; p++) {
            assertEquals(kinds[p] < 0, row(lv, p).getRowid() < 0);
        }
        assertEquals("first", row(lv, 3).getExtetion());
        swipe(month, 200, 50);
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DATE, 1);
        c.add(Calendar.MONTH, 1);
        ListView lv2 = list(month, R.id.worklist2);
        assertEquals(1, lv2.getAdapter().getCount());
        // The forward page is next month, and it holds only its yyyy-MM heading because no notes
        // fall in it.
        assertEquals(new SimpleDateFormat("yyyy-MM").format(c.getTime()), row(lv2, 0).getName());

        Intent i = new Intent(month, TaglistActivity.class).putExtra(TaglistActivity.KEY_TAG, "work");
        TaglistActivity byTag = start(TaglistActivity.class, i);
        // Filtered by work, the list holds both notes in 5 rows; the next tag page, home, holds
        // its one note in 4 rows.
        assertEquals(5, list(byTag, R.id.worklist1).getAdapter().getCount());
        swipe(byTag, 200, 50);
        assertEquals("home", row(list(byTag, R.id.worklist2), 0).getName());
        assertEquals(4, list(byTag, R.id.worklist2).getAdapter().getCount());

        Long id = memos().get(1).getRowid();
        // KEY_SEEK_DIRECT opens a list of only the second note, which sits in row 3.
        i = new Intent(month, TagNoteActivity.class).putExtra(TagNoteActivity.KEY_SEEK_DIRECT, id);
        ListView one = list(start(TagNoteActivity.class, i), R.id.worklist1);
        assertEquals(4, one.getAdapter().getCount());
        assertEquals(id, row(one, 3).getMemoid());
    }

    @Test
    public void tagSwipesFollowTheTagsSortOrder() {
        two();
        TagDao dao = new TagDao(RuntimeEnvironment.getApplication());
        Tag home = dao.load("name = ?", new String[]{"home"});
        home.setSort(1);
        dao.save(home);   // shown as work, home
        // Both list screens take the tag under TaglistActivity.KEY_TAG, and both must swipe
        // forward and back in the tags' sort order.
        for (Class<? extends Activity> c : List.of(TaglistActivity.class, TagNoteActivity.class)) {
            Activity a = start(c, new Intent().putExtra(TaglistActivity.KEY_TAG, "work"));
            swipe(a, 200, 50);
            assertEquals("home", row(list(a, R.id.worklist2), 0).getName());
            swipe(a, 50, 200);
            assertEquals("work", row(list(a, R.id.worklist1), 0).getName());
        }
    }

    @Test
    public void noteDialogSharesAndEditsAndCheckBoxesToggle() {
        two();
        TaglistActivity a = start(TaglistActivity.class, new Intent());
        ListView lv = list(a, R.id.worklist1);
        // Row 3 is the first note. Each click on its check box writes Y or N to the stored note.
        CheckBox box = (CheckBox) lv.getAdapter().getView(3, null, lv).findViewById(R.id.CheckBoxCheck);
        box.performClick();
        assertEquals("Y", memos().get(0).getChecka());
        box.performClick();
        assertEquals("N", memos().get(0).getChecka());

        // checkCheck stores false under check_key, which is read with a default of true so a
        // missing key would fail. Rows built after that hide the box, so the row view is built
        // again.
        a.findViewById(R.id.checkCheck).performClick();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(a).getBoolean("check_key", true));
        box = (CheckBox) lv.getAdapter().getView(3, null, lv).findViewById(R.id.CheckBoxCheck);
        assertEquals(View.GONE, box.getVisibility());

        // Tapping the note opens a dialog showing its tags.
        lv.performItemClick(null, 3, 3);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("work,home", ((TextView) d.findViewById(R.id.edit_tag)).getText().toString());
        // Share sends the tags and the content in one ACTION_SEND text, separated by the platform
        // line separator.
        d.findViewById(R.id.btn_share).performClick();
        Intent send = next(a);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("work,home" + System.getProperty("line.separator") + "first",
                send.getStringExtra(Intent.EXTRA_TEXT));
        d.findViewById(R.id.btn_edit).performClick();
        Intent edit = next(a);
        assertEquals(TagEditActivity.class.getName(), edit.getComponent().getClassName());
    }

    @Test
    public void searchOpensNoteListAndKeepsLastSearch() {
        two();
        TagSeekActivity s = start(TagSeekActivity.class, null);
        ((EditText) s.findViewById(R.id.edit_tag)).setText("work");
        ((EditText) s.findViewById(R.id.edit_content)).setText("sec");
        // Tag work with text sec matches only the second note.
        s.findViewById(R.id.btn_seek).performClick();
        Intent i = next(s);
        assertEquals(TagNoteActivity.class.getName(), i.getComponent().getClassName());
        // Y under KEY_SEEK tells the list it shows search results.
        assertEquals("Y", i.getStringExtra(TagNoteActivity.KEY_SEEK));
        ListView lv = list(start(TagNoteActivity.class, i), R.id.worklist1);
        assertEquals(4, lv.getAdapter().getCount());
        assertEquals("second", row(lv, 3).getExtetion());
        // The heading row of a search shows its terms, the tag and then the text.
        assertEquals("work sec", row(lv, 0).getName());

        s = start(TagSeekActivity.class, null);
        // The last tag searched is kept and filled in again on the next visit.
        assertEquals("work", ((EditText) s.findViewById(R.id.edit_tag)).getText().toString());
        ((RadioGroup) s.findViewById(R.id.radioImp)).check(R.id.radioImpOn);
        ((EditText) s.findViewById(R.id.edit_content)).setText("");
        // Important only, with blank text, leaves only the first note.
        s.findViewById(R.id.btn_seek).performClick();
        lv = list(start(TagNoteActivity.class, next(s)), R.id.worklist1);
        assertEquals("first", row(lv, 3).getExtetion());

        // an icon picked and then cleared with the form no longer filters
        s = start(TagSeekActivity.class, null);
        // An icon is picked and then the form is cleared; the search must store an empty
        // seekicon_key.
        s.findViewById(R.id.image_icon).performClick();
        ((AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.gridMark)).performItemClick(null, 1, 1);
        s.findViewById(R.id.btn_clear).performClick();
        s.findViewById(R.id.btn_seek).performClick();
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(s).getString("seekicon_key", null));
    }

    @Test
    public void deleteRemovesNoteAndRecountsTags() {
        two();
        Long id = memos().get(0).getRowid();
        TagEditActivity e = editor(id);
        // Delete asks for confirmation first, and the positive button confirms.
        e.findViewById(R.id.btn_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(new MemoDao(e).load(id));
        // Only the second note's single work link is left in memotag.
        assertEquals(1, new MemotagDao(e).listTag(null, null).size());
        assertEquals(1, cnt("work"));
        // The home tag row stays, with a count of 0, after its last note is deleted.
        assertEquals(0, cnt("home"));
        assertTrue(e.isFinishing());
    }

    @Test
    public void emptySaveAlertsAndBackAsksToSave() {
        // With blank tags and text, save shows the notinput alert and stores nothing.
        TagEditActivity e = write(null, "", "", false);
        assertEquals(e.getText(R.string.notinput), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(0, memos().size());
        // Back on an editor with nothing typed finishes without asking.
        e.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(e.isFinishing());

        e = editor(null);
        ((EditText) e.findViewById(R.id.edit_content)).setText("draft");
        e.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Typed text makes back ask registqa. Answering yes saves the draft and opens the list
        // with KEY_FIRST set to true.
        assertEquals(e.getText(R.string.registqa), shadowOf(d).getMessage());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("draft", memos().get(0).getContent());
        Intent i = next(e);
        assertEquals(TaglistActivity.class.getName(), i.getComponent().getClassName());
        assertTrue(i.getBooleanExtra("KEY_FIRST", false));
    }

    @Test
    public void iconChosenInDialogMarkIsSaved() {
        TagEditActivity e = editor(null);
        e.findViewById(R.id.image_icon).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // The icon picker is a DialogMark whose grid holds one cell for each FuncApp.mImageList
        // entry.
        assertTrue(d instanceof DialogMark);
        AdapterView<?> grid = (AdapterView<?>) d.findViewById(R.id.gridMark);
        assertEquals(FuncApp.mImageList.size(), grid.getAdapter().getCount());
        grid.performItemClick(null, 1, 1);
        // Choosing a cell closes the picker, and the saved note stores that entry as its icon.
        assertFalse(d.isShowing());
        e.findViewById(R.id.btn_save).performClick();
        assertEquals(FuncApp.mImageList.get(1), memos().get(0).getIcon());
    }

    @Test
    public void menuOpensListEditorSearchAndTagList() {
        two();
        TagNoteActivity a = start(TagNoteActivity.class, null);
        RoboMenu menu = new RoboMenu(a);
        // The options menu is built into a RoboMenu directly; its first three items start the
        // list, editor and search screens in that order.
        a.onCreateOptionsMenu(menu);
        assertEquals(4, menu.size());
        Class<?>[] targets = {TaglistActivity.class, TagEditActivity.class, TagSeekActivity.class};
        for (int k = 0; k < 3; k++) {
            shadowOf(a).clickMenuItem(menu.getItem(k).getItemId());
            assertEquals(targets[k].getName(), next(a).getComponent().getClassName());
        }
        // The fourth item opens the tag dialog. Here home (1) is listed first, and row 1 opens the
        // list filtered to work.
        shadowOf(a).clickMenuItem(menu.getItem(3).getItemId());
        ListView lv = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_tag);
        assertEquals("home (1)", ((TextView) lv.getAdapter().getView(0, null, lv)).getText().toString());
        lv.performItemClick(null, 1, 1);
        assertEquals("work", next(a).getStringExtra(TaglistActivity.KEY_TAG));
    }

    @Test
    public void eachTextSizeStepIsTwoSpLarger() {
        two();
        StringBuilder sb = new StringBuilder();
        for (int step = 0; step < 4; step++) {
            // Each size step is committed before the screens for that round are created, so they
            // read the new value.
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                    .edit().putString("charsize_key", "" + step).commit();
            Activity e = editor(null);
            Activity s = start(TagSeekActivity.class, null);
            ListView lv = list(start(TaglistActivity.class, new Intent()), R.id.worklist1);
            View note = lv.getAdapter().getView(3, null, lv);
            // editor and search: tags, text; list: text, date, heading
            for (TextView t : new TextView[]{e.findViewById(R.id.edit_tag), e.findViewById(R.id.edit_content),
                    s.findViewById(R.id.edit_tag), s.findViewById(R.id.edit_content), note.findViewById(R.id.txt_content),
                    note.findViewById(R.id.txt_head), note.findViewById(R.id.text_select)}) {
                // Dividing the pixel size by scaledDensity gives sp. At step s, the editor and
                // search fields and the note text are 14 + 2s, and the last two views are 12 + 2s.
                sb.append(Math.round(t.getTextSize() / e.getResources().getDisplayMetrics().scaledDensity)).append(' ');
            }
            sb.append('|');
        }
        assertEquals("14 14 14 14 14 12 12 |16 16 16 16 16 14 14 |18 18 18 18 18 16 16 |20 20 20 20 20 18 18 |",
                sb.toString());
    }
}
