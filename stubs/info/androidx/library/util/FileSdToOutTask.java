// Stand-in for FileSdToOutTask of the maker's shared library (info.androidx.library), which
// no package registry serves. Copies the app's databases to a folder outside the app.
package info.androidx.library.util;

import android.app.Activity;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;

/**
 * Copies every database of the app into Documents/<name>_out/ and toasts the outcome.
 * The work is small, so execute() does it at once on the calling thread.
 */
public class FileSdToOutTask {

    private final Activity mActivity;
    private final String mName;

    public FileSdToOutTask(Activity activity, String name) {
        mActivity = activity;
        mName = name;
    }

    /** The outside folder: Documents/<name>_out/. */
    static String outDir(String name) {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
                + "/" + name + "_out/";
    }

    /** True for SQLite's side files, which are not copied. */
    static boolean isJournal(String fileName) {
        return fileName.endsWith("-journal") || fileName.endsWith("-wal")
                || fileName.endsWith("-shm");
    }

    public void execute() {
        String dir = outDir(mName);
        int count = 0;
        boolean ok = true;
        for (String dbName : mActivity.databaseList()) {
            if (isJournal(dbName)) {
                continue;
            }
            File db = mActivity.getDatabasePath(dbName);
            if (UtilFileCmn.copyFile(db.getPath(), dir + dbName)) {
                count++;
            } else {
                ok = false;
            }
        }
        if (ok && count > 0) {
            Toast.makeText(mActivity, "Copied to " + dir, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(mActivity, "Copy to " + dir + " failed", Toast.LENGTH_LONG).show();
        }
    }
}
