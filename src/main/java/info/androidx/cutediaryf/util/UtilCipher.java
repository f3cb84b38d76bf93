/*
 * Copies the database file to and from backup files as plain bytes. There are three kinds: -BEF
 * copies kept in two places, -PREF copies taken before a recovery, and copies named by a
 * versionCode. Every recovery goes through restore, which clears SQLite's side files before
 * copying. prebackupFile is meant to run before one of the recover calls overwrites the database.
 */
package info.androidx.cutediaryf.util;

import android.content.Context;
import android.util.Log;

import java.io.File;

import info.androidx.cutediaryf.MainActivity;
import info.androidx.library.util.UtilFileCmn;

/**
 * Backup copies of the database file and their recovery. Plain file copies.
 */
public class UtilCipher {

    /** File name of the app's database. */
    static final String DB_NAME = "CUTEDIARY.db";

    private UtilCipher() {
    }

    /**
     * Copies the database to filesDir/CUTEDIARY.db-BEF and APPDIR/CUTEDIARY.db-BEF.
     * True when at least one copy was written.
     */
    public static boolean backupBeforFile(Context context) {
        File db = context.getDatabasePath(DB_NAME);
        if (!db.exists()) {
            return false;
        }
        // Both copies are attempted even when the first fails, because both results are assigned
        // before the || is evaluated.
        boolean inner = UtilFileCmn.copyFile(db.getPath(),
                context.getFilesDir() + "/" + DB_NAME + "-BEF");
        // APPDIR is joined without a separator, unlike filesDir, which gets a "/" added.
        boolean outer = UtilFileCmn.copyFile(db.getPath(), MainActivity.APPDIR + DB_NAME + "-BEF");
        return inner || outer;
    }

    /**
     * Copies APPDIR/CUTEDIARY.db-BEF back over the database; when that file is missing,
     * filesDir/CUTEDIARY.db-BEF is used. True on success.
     */
    public static boolean recoverBeforFile(Context context) {
        String from = MainActivity.APPDIR + DB_NAME + "-BEF";
        // The APPDIR copy is used only when it exists. Otherwise the filesDir copy is tried, and
        // restore returns false if that one is missing too.
        if (!new File(from).exists()) {
            from = context.getFilesDir() + "/" + DB_NAME + "-BEF";
        }
        return restore(context, from);
    }

    /**
     * Keeps the current database aside (APPDIR/CUTEDIARY.db-PREF and filesDir/CUTEDIARY.db-PREF)
     * before a recovery overwrites it. True when at least one copy was written.
     */
    public static boolean prebackupFile(Context context) {
        File db = context.getDatabasePath(DB_NAME);
        if (!db.exists()) {
            return false;
        }
        boolean inner = UtilFileCmn.copyFile(db.getPath(),
                context.getFilesDir() + "/" + DB_NAME + "-PREF");
        boolean outer = UtilFileCmn.copyFile(db.getPath(), MainActivity.APPDIR + DB_NAME + "-PREF");
        return inner || outer;
    }

    /** Copies APPDIR/CUTEDIARY.db-<versionCode> back over the database. True on success. */
    public static boolean versionRecoverFile(Context context, int versionCode) {
        // Example: versionCode 12 reads APPDIR + "CUTEDIARY.db-12".
        return restore(context, MainActivity.APPDIR + DB_NAME + "-" + versionCode);
    }

    /**
     * Copies the file over the database after removing the database's journal files,
     * so that no stale journal is applied to the restored file. Missing file: nothing changes.
     */
    public static boolean restore(Context context, String from) {
        if (!new File(from).exists()) {
            Log.w("UtilCipher", "no backup file " + from);
            return false;
        }
        File db = context.getDatabasePath(DB_NAME);
        // These are SQLite's rollback journal, write-ahead log and shared-memory files. Their
        // delete results are not checked, so a file that is already absent is no problem.
        new File(db.getPath() + "-journal").delete();
        new File(db.getPath() + "-wal").delete();
        new File(db.getPath() + "-shm").delete();
        // The result is the copy's own success flag; the deleted side files are not put back if
        // the copy fails.
        return UtilFileCmn.copyFile(from, db.getPath());
    }
}
