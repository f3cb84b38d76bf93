// Stand-in for FileSdFromOutTask of the maker's shared library (info.androidx.library), which
// no package registry serves. Copies databases back from a folder outside the app.
package info.androidx.library.util;

import android.app.Activity;
import android.widget.Toast;

import java.io.File;

/**
 * Copies the database files found in Documents/<name>_out/ over the app's databases of the
 * same names and toasts the outcome. execute() does the work at once on the calling thread.
 */
public class FileSdFromOutTask {

    private final Activity mActivity;
    private final String mName;

    public FileSdFromOutTask(Activity activity, String name) {
        mActivity = activity;
        mName = name;
    }

    public void execute() {
        String dir = FileSdToOutTask.outDir(mName);
        File[] files = new File(dir).listFiles();
        int count = 0;
        boolean ok = true;
        if (files != null) {
            for (File file : files) {
                if (!file.isFile() || FileSdToOutTask.isJournal(file.getName())) {
                    continue;
                }
                File db = mActivity.getDatabasePath(file.getName());
                // Stale journal files would be applied to the copied database
                new File(db.getPath() + "-journal").delete();
                new File(db.getPath() + "-wal").delete();
                new File(db.getPath() + "-shm").delete();
                if (UtilFileCmn.copyFile(file.getPath(), db.getPath())) {
                    count++;
                } else {
                    ok = false;
                }
            }
        }
        if (ok && count > 0) {
            Toast.makeText(mActivity, "Copied from " + dir, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(mActivity, "Copy from " + dir + " failed", Toast.LENGTH_LONG).show();
        }
    }
}
