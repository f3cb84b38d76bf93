/*
 * Robolectric tests that start TopActivity and check what it leaves behind: visible menu buttons,
 * a one-item app grid, the app folders and the database tables. The first test then saves two
 * shortcuts with their icons, reloads the list, draws the window into a PNG and counts the grid's
 * children. The second test starts the activity twice.
 */
package info.androidx.cutediaryf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import info.androidx.cutediaryf.db.Applist;
import info.androidx.cutediaryf.db.ApplistDao;
import info.androidx.cutediaryf.db.DatabaseOpenHelper;
import info.androidx.cutediaryf.util.UtilImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;

/** The app's start in its host: builds TopActivity, the launcher, and saves its screen as target/top.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TopStartTest {

    @Test
    public void start() throws Exception {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views exist and its start-up work has run before the checks below.
        TopActivity activity = Robolectric.buildActivity(TopActivity.class).setup().get();
        for (int id : new int[]{R.id.BtnCalendar, R.id.BtnJikanwari, R.id.BtnNote, R.id.BtnCamera,
                R.id.BtnStopper, R.id.imageMenu}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        GridView grid = activity.findViewById(R.id.grid_applist);
        // On a fresh start the grid is expected to hold one entry with rowid -1, which is not a
        // saved row.
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(-1L, (long) ((Applist) grid.getAdapter().getItem(0)).getRowid());
        assertTrue(new File(MainActivity.APPDIR).isDirectory());
        assertTrue(new File(MainActivity.TMPDIR).isDirectory());

        // two saved shortcuts with their icons, drawn
        for (String pkg : new String[]{"com.example.alpha", "com.example.beta"}) {
            Applist a = new Applist();
            a.setPackagen(pkg);
            // substring(12) drops the 12-character prefix com.example., so com.example.alpha is
            // named alpha.
            a.setName(pkg.substring(12));
            new ApplistDao(activity).save(a);
            Bitmap icon = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
            icon.eraseColor(Color.BLUE);
            UtilImage.savePicturePng(icon, MainActivity.TMPDIR + pkg + ".png", 100);
        }
        activity.setList();
        // Runs the work queued on the main looper, layout included, so the decor view has a size;
        // a width or height of 0 would make Bitmap.createBitmap throw.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream creates no folders,
        // so target must already exist.
        try (FileOutputStream out = new FileOutputStream("target/top.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals(4, grid.getChildCount());

        Set<String> tables = new HashSet<>();
        SQLiteDatabase db = new DatabaseOpenHelper(activity).getReadableDatabase();
        try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null)) {
            while (c.moveToNext()) {
                tables.add(c.getString(0));
            }
        }
        for (String table : new String[]{"applist", "todo", "osirase", "dayevent", "code", "sports",
                "memo", "memotag", "tag", "jikanwari"}) {
            // The table name is the failure message, so a failing run names the missing table.
            assertTrue(table, tables.contains(table));
        }
    }

    @Test
    public void laterStartKeepsVersionCopy() {
        // The first activity is taken through to destroy, so the second build below is a later
        // start over the files the first one left.
        Robolectric.buildActivity(TopActivity.class).setup().pause().stop().destroy();
        assertNotNull(Robolectric.buildActivity(TopActivity.class).setup().get());
        assertTrue(new File(MainActivity.APPDIR + "CUTEDIARY.db-1").exists());
    }
}
