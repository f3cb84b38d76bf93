/*
 * Tests the top screen's grid of app shortcuts: adding from a list of launcher apps, starting one,
 * reordering by drag and deleting by dragging onto the delete tile. setUp registers two launcher
 * activities in the shadow package manager before the activity is built. The add dialog then lists
 * those apps, and a pick saves an Applist row and an icon file in TMPDIR. Drags are sent to the
 * grid's parent as down, long-press wait, moves and up.
 */
package info.androidx.cutediaryf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import info.androidx.cutediaryf.db.Applist;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.time.Duration;

/** The grid of app shortcuts: add, start, move, delete. */
@RunWith(RobolectricTestRunner.class)
public class TopShortcutsTest {
    private TopActivity mActivity;
    private GridView mGrid;

    @Before
    public void setUp() {
        // Icon saving and list loading run inline, so an idle() is enough for them to finish.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Removes icons and other files left in APPDIR by earlier tests.
        TopBackupTest.clean(new File(MainActivity.APPDIR));
        // Registered Beta first, yet the dialog lists Alpha first, so the list is ordered by
        // label.
        app("com.example.beta", "Beta");
        app("com.example.alpha", "Alpha");
        mActivity = Robolectric.buildActivity(TopActivity.class).setup().get();
        mGrid = mActivity.findViewById(R.id.grid_applist);
    }

    private static void app(String pkg, String label) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Main";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = pkg;
        info.nonLocalizedLabel = label;
        // The activity finds launchable apps by querying this MAIN and LAUNCHER intent.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    // add tile > pick the app in the dialog; gives the dialog's labels
    private String add(String label) {
        // The add tile comes just before the delete tile, so it is second from last once there are
        // at least two items. With "Alpha topadd topdelete" (3 items), it is position 1.
        mGrid.performItemClick(null, mGrid.getCount() - (mGrid.getCount() > 1 ? 2 : 1), 0);
        TopBackupTest.idle();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list_applist);
        String names = "";
        for (int i = 0; i < list.getCount(); i++) {
            String name = ((Applist) list.getItemAtPosition(i)).getName();
            // Every label is followed by a space, so the result always ends with one.
            names += name + " ";
            if (name.equals(label)) {
                list.performItemClick(null, i, i);
            }
        }
        TopBackupTest.idle();
        return names;
    }

    private String grid() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mGrid.getCount(); i++) {
            Applist a = (Applist) mGrid.getItemAtPosition(i);
            // The fixed tiles have a negative rowid and are named by their icon, giving strings
            // such as "Alpha topadd topdelete".
            sb.append(a.getRowid() < 0 ? a.getIcon() : a.getName()).append(' ');
        }
        return sb.toString().trim();
    }

    private void touch(int action, int pos) {
        // Child index equals grid position only while the first item is on screen, which holds for
        // these short grids.
        View v = mGrid.getChildAt(pos);
        long t = SystemClock.uptimeMillis();
        ((View) mGrid.getParent()).dispatchTouchEvent(MotionEvent.obtain(t, t, action,
                v.getLeft() + v.getWidth() / 2f, v.getTop() + v.getHeight() / 2f, 0));
    }

    // long press on from, move from there to to (the tile follows), release
    private void drag(int from, int to) {
        // Lays out the grid first, so getChildAt finds the tiles.
        TopBackupTest.idle();
        touch(MotionEvent.ACTION_DOWN, from);
        // Waiting a second passes the long-press delay before any move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(MotionEvent.ACTION_MOVE, from);
        touch(MotionEvent.ACTION_MOVE, from);
        touch(MotionEvent.ACTION_MOVE, to);
        touch(MotionEvent.ACTION_UP, to);
        TopBackupTest.idle();
    }

    @Test
    public void addStartMoveDelete() {
        assertTrue(add("Alpha").startsWith("Alpha Beta "));
        add("Beta");
        assertEquals("Alpha Beta topadd topdelete", grid());
        // Each added app's icon is saved in TMPDIR under its package name.
        assertTrue(new File(MainActivity.TMPDIR + "com.example.alpha.png").exists());

        mGrid.performItemClick(null, 1, 0);
        // Tapping a shortcut starts the app's launcher activity.
        assertEquals("com.example.beta.Main", shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());

        drag(1, 0);
        assertEquals("Beta Alpha topadd topdelete", grid());
        // Alpha, now at 1, dropped on the delete tile at 3 removes its row and its icon file.
        drag(1, 3);
        assertEquals("Beta topadd topdelete", grid());
        assertFalse(new File(MainActivity.TMPDIR + "com.example.alpha.png").exists());
    }

    @Test
    public void tilesCannotBeDragged() {
        add("Alpha");
        add("Beta");
        // Dragging the add tile, dropping a tile on its own place, and dropping Beta on the add
        // tile all leave the order unchanged.
        drag(2, 0);
        drag(0, 0);
        drag(1, 2);
        assertEquals("Alpha Beta topadd topdelete", grid());
    }
}
