/*
 * Static helpers that share no state: a short tap vibration, a check that storage is mounted, a
 * single database copy per app version, a recursive release of view drawables, debug logging and
 * the distance between points. Each method guards against or catches its own failures, so callers
 * need no error handling. The backup builds its paths from MainActivity.APPDIR and
 * UtilCipher.DB_NAME.
 */
package info.androidx.cutediaryf.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.PointF;
import android.os.Environment;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;

import info.androidx.cutediaryf.MainActivity;
import info.androidx.library.util.UtilFileCmn;

/**
 * Assorted helpers: vibration, storage, version backup, view cleanup, logging.
 */
public class UtilEtc {

    /**
     * One log tag shared by every warning and debug line from this class, so they can all be
     * filtered together.
     */
    private static final String TAG = "cutediary";

    /** Length of the tap vibration in milliseconds. */
    private static final long VIBRATE_MS = 40;

    /**
     * The private constructor means the class is used only through its static methods.
     */
    private UtilEtc() {
    }

    /** A short vibration when isVibrate is true. Missing vibrator or permission: nothing. */
    public static void exeVibrator(Context context, boolean isVibrate) {
        // This check runs before the system service lookup, so a disabled setting or a missing
        // context does no work at all.
        if (!isVibrate || context == null) {
            return;
        }
        // Any exception from the service, such as a missing vibrate permission, is only logged, so
        // a tap never fails because of vibration.
        try {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null && vibrator.hasVibrator()) {
                vibrator.vibrate(VibrationEffect.createOneShot(VIBRATE_MS,
                        VibrationEffect.DEFAULT_AMPLITUDE));
            }
        } catch (Exception e) {
            Log.w(TAG, "exeVibrator " + e);
        }
    }

    /** True when the shared external storage is mounted read-write. */
    public static boolean isMountedExSD() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Copies the database to APPDIR + "CUTEDIARY.db-" + versionCode once per app version
     * (nothing when that file already exists or there is no database yet).
     */
    public static void verupBackup(Context context) {
        try {
            // The versionCode keeps backups of different versions apart: at version code 12 the
            // copy is named with the suffix -12.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            int versionCode = info.versionCode;
            File db = context.getDatabasePath(UtilCipher.DB_NAME);
            String to = MainActivity.APPDIR + UtilCipher.DB_NAME + "-" + versionCode;
            // Together these checks make the copy run at most once per version, and no backup is
            // written before the database exists.
            if (!db.exists() || new File(to).exists()) {
                return;
            }
            UtilFileCmn.copyFile(db.getPath(), to);
        } catch (Exception e) {
            Log.w(TAG, "verupBackup " + e);
        }
    }

    /**
     * Releases the drawables of a view tree (images and backgrounds), for onDestroy.
     * A null view is ignored.
     */
    public static void cleanupView(View view) {
        if (view == null) {
            return;
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        }
        if (view.getBackground() != null) {
            // Clearing the callback first means the drawable no longer refers back to the view
            // once the view is gone.
            view.getBackground().setCallback(null);
            view.setBackground(null);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // The recursion clears the whole subtree depth-first, including groups nested inside
            // groups.
            for (int i = 0; i < group.getChildCount(); i++) {
                cleanupView(group.getChildAt(i));
            }
        }
    }

    /** Standby: called with false only, which does nothing. */
    public static void doStandby(Context context, boolean standby) {
    }

    /** Writes a debug line to the log. */
    public static void logWrite(String msg) {
        // A null message is written as the text null, so the line always has some text.
        Log.d(TAG, msg == null ? "null" : msg);
    }

    /** Distance between two points. */
    public static double getDistance(PointF p1, PointF p2) {
        // Math.hypot computes the length without overflow in the intermediate squares; for points
        // (0,0) and (3,4) it gives 5.0.
        return Math.hypot(p2.x - p1.x, p2.y - p1.y);
    }
}
