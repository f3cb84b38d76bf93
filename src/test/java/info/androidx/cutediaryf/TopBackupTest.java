/*
 * Covers the top screen's data handling: menu-driven export and import, a zip backup sent out and
 * opened back, restore from a file or content URI with a check on the file, recovery from saved
 * database copies, start-up with a corrupt database, the battery request and Back. setUp makes
 * AsyncTask work run inline and wipes APPDIR. Each step is then one menu or intent call, an idle
 * of the main looper, and an OK on the latest alert. Results are read back through ApplistDao.
 */
package info.androidx.cutediaryf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;

import info.androidx.cutediaryf.db.Applist;
import info.androidx.cutediaryf.db.ApplistDao;
import info.androidx.cutediaryf.util.UtilCipher;
import info.androidx.library.util.UtilFileCmn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.stream.Collectors;

/** Export, import, cloud backup, restore, recovery, battery and Back on the top screen. */
@RunWith(RobolectricTestRunner.class)
public class TopBackupTest {
    /**
     * Reads and writes the same database the activity uses; it is built from the application
     * context.
     */
    private ApplistDao mDao;

    @Before
    public void setUp() {
        // AsyncTask bodies run at once on the calling thread, so a single idle() finishes an
        // import, export or restore.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        mDao = new ApplistDao(RuntimeEnvironment.getApplication());
        clean(new File(MainActivity.APPDIR));
    }

    // APPDIR outlives a test
    static void clean(File file) {
        // listFiles() returns null for a plain file or a missing path, which ends the recursion.
        // Children are deleted first, because delete() does not remove a directory that still has
        // entries.
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                clean(f);
            }
        }
        file.delete();
    }

    /**
     * Only the name is set; names() lists these rows.
     */
    private void add(String name) {
        Applist a = new Applist();
        a.setName(name);
        mDao.save(a);
    }

    private String names() {
        // Rows sorted by name and joined by commas, for example "bef,old,v1". The result is empty
        // when there are no rows.
        return mDao.list(null, null, "name").stream().map(Applist::getName).collect(Collectors.joining(","));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Confirms the newest alert dialog and lets its work finish.
     */
    private static void ok() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    // menu > Import / Export > entry > OK (and the confirmation for import and export)
    private static void impexp(TopActivity activity, int which) {
        activity.onMenuItemSelected(0, new RoboMenuItem(TopActivity.LIST_ID));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Item 0 imports, item 1 exports and item 2 makes the zip backup, as the tests below use
        // them.
        dialog.getListView().performItemClick(null, which, which);
        ok();
        if (which != 2) {
            ok();
        }
    }

    private static TopActivity open(File file) {
        return open(Uri.fromFile(file));
    }

    private static TopActivity open(Uri uri) {
        // Opening a file by ACTION_VIEW starts TopActivity, which asks before restoring; ok()
        // accepts that prompt.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        TopActivity activity = Robolectric.buildActivity(TopActivity.class, intent).setup().get();
        ok();
        return activity;
    }

    @Test
    public void exportThenImport() {
        add("a");
        TopActivity activity = Robolectric.buildActivity(TopActivity.class).setup().get();
        // Export saves "a"; "a" is then replaced by "b" in the live database, so a successful
        // import must bring "a" back.
        impexp(activity, 1);
        assertEquals("Exported", ShadowToast.getTextOfLatestToast());
        mDao.delete(mDao.list(null, null, null).get(0));
        add("b");
        impexp(activity, 0);
        assertEquals("Imported", ShadowToast.getTextOfLatestToast());
        assertEquals("a", names());
        // The single imported row plus the two fixed add and delete tiles make 3.
        assertEquals(3, ((android.widget.GridView) activity.findViewById(R.id.grid_applist)).getCount());
    }

    @Test
    public void importWithoutFile() {
        add("a");
        TopActivity activity = Robolectric.buildActivity(TopActivity.class).setup().get();
        impexp(activity, 0);
        assertEquals("No file to import: nothing was changed", ShadowToast.getTextOfLatestToast());
        assertEquals("a", names());
    }

    @Test
    public void cloudBackupThenRestore() {
        add("a");
        File zip = new File(MainActivity.ZIPDIR + "cutediary.zip");
        TopActivity activity = Robolectric.buildActivity(TopActivity.class).setup().get();
        // The zip is removed only after start-up, so its existence later proves the backup wrote
        // it.
        zip.delete();
        // Drains the activity started on launch, leaving the share chooser as the next one.
        shadowOf(activity).getNextStartedActivity();
        impexp(activity, 2);
        assertTrue(zip.exists());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());

        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(zip), "application/zip");
        // A zip opened by ACTION_VIEW resolves to TopActivity, which is how the backup returns to
        // this app.
        assertEquals(TopActivity.class.getName(),
                activity.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        add("b");
        open(zip);
        assertEquals("The data was restored", ShadowToast.getTextOfLatestToast());
        assertEquals("a", names());
    }

    @Test
    public void restoreChecksTheFile() throws Exception {
        add("a");
        File plain = new File(MainActivity.APPDIR + "plain.db");
        // The copy holds only "a", and "b" is added after it, so each successful restore shows as
        // names() going back to "a".
        UtilFileCmn.copyFile(db().getPath(), plain.getPath());
        add("b");
        // a content URI, as another app hands the file, on the very first start
        Uri uri = Uri.parse("content://files/plain.db");
        // The shadow resolver serves this stream for the URI. A stream can be read only once, so
        // this URI is opened a single time.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new FileInputStream(plain));
        open(uri);
        assertEquals("a", names());
        add("b");
        File text = new File(MainActivity.APPDIR + "note.txt");
        try (FileWriter w = new FileWriter(text)) {
            w.write("not a database at all");
        }
        open(text);
        // A file that is not a database is refused, and both rows stay.
        assertEquals("Not a backup file: the data was left as it was", ShadowToast.getTextOfLatestToast());
        assertEquals("a,b", names());
        open(plain);
        assertEquals("a", names());
    }

    private static File db() {
        return RuntimeEnvironment.getApplication().getDatabasePath("CUTEDIARY.db");
    }

    /**
     * Menu item 11 opens a dialog of radio choices; after the choice, OK asks for confirmation,
     * and ok() gives it.
     */
    private static void recover(TopActivity activity, int radioId) {
        activity.onMenuItemSelected(0, new RoboMenuItem(11));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(radioId).performClick();
        dialog.findViewById(R.id.BtnOk).performClick();
        ok();
    }

    @Test
    public void recovery() {
        add("v1");
        // First run, started while only "v1" exists; "bef" is added, and then the activity stops.
        ActivityController<TopActivity> first = Robolectric.buildActivity(TopActivity.class).setup();
        add("bef");
        first.pause().stop();
        add("old");
        // Copies the live database, with all three rows, as the -0 file used by the third choice.
        UtilFileCmn.copyFile(db().getPath(), MainActivity.APPDIR + "CUTEDIARY.db-0");
        TopActivity activity = Robolectric.buildActivity(TopActivity.class).setup().get();
        recover(activity, R.id.radioRecover1);
        // The first choice gives back the rows present when the first activity stopped, and it
        // leaves a -PREF file.
        assertEquals("bef,v1", names());
        assertTrue(new File(MainActivity.APPDIR + "CUTEDIARY.db-PREF").exists());
        recover(activity, R.id.radioRecover2);
        // The second choice gives only "v1", the rows present when the first activity started.
        assertEquals("v1", names());
        recover(activity, R.id.radioRecover3);
        assertEquals("bef,old,v1", names());
        new File(MainActivity.APPDIR + "CUTEDIARY.db-1").delete();
        recover(activity, R.id.radioRecover2);
        // With the -1 file gone, the second choice changes nothing, so that choice depends on the
        // -1 file.
        assertEquals("bef,old,v1", names());
    }

    @Test
    public void unreadableDatabaseIsRecoveredAtStart() throws Exception {
        // no -BEF yet: the start goes on with a new empty database
        junk();
        TopActivity fresh = Robolectric.buildActivity(TopActivity.class).setup().get();
        // Junk in the database file does not stop start-up: the buttons show, and the grid holds
        // one item.
        assertEquals(View.VISIBLE, fresh.findViewById(R.id.BtnCalendar).getVisibility());
        assertEquals(1, ((GridView) fresh.findViewById(R.id.grid_applist)).getAdapter().getCount());
        add("a");
        // A full start and stop after "a" exists, so the next corruption has a saved copy to fall
        // back on.
        Robolectric.buildActivity(TopActivity.class).setup().pause().stop();
        junk();
        ActivityController<TopActivity> second = Robolectric.buildActivity(TopActivity.class).setup();
        // The second start finds the junk and brings back "a".
        assertEquals("a", names());
        add("b");
        second.pause().stop();
        UtilCipher.recoverBeforFile(second.get());
        // recoverBeforFile returns the copy holding only "a", so "b", added after the second
        // start, is gone.
        assertEquals("a", names());
    }

    private static void junk() throws Exception {
        // The databases folder may not exist yet on a first run.
        db().getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(db())) {
            w.write("junk over the database file");
        }
    }

    @Test
    public void batteryAndBack() {
        TopActivity activity = Robolectric.buildActivity(TopActivity.class).setup().get();
        // On start, the activity first asks for the exact-alarm permission.
        assertEquals(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
                shadowOf(activity).getNextStartedActivity().getAction());
        // Menu item 15 starts the request to ignore battery optimizations.
        activity.onMenuItemSelected(0, new RoboMenuItem(15));
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                shadowOf(activity).getNextStartedActivity().getAction());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
