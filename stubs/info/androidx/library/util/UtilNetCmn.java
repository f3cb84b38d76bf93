// Stand-in for UtilNetCmn of the maker's shared library (info.androidx.library), which no
// package registry serves. Zips the database and offers it to other apps for a backup.
package info.androidx.library.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Backup of the database as a zip file shared through other apps (mail, cloud storage).
 */
public class UtilNetCmn {

    /** A backup older than this is renewed by mustBackupCmn. */
    private static final long BACKUP_INTERVAL_MS = 7L * 24 * 60 * 60 * 1000;

    private UtilNetCmn() {
    }

    /**
     * Zips the live database into zipDir + appName + ".zip" (one entry named dbName) and
     * offers that file with ACTION_SEND. appDir and packageName are not used here.
     */
    public static void netbackupCmn(Activity activity, String dbName, String zipDir,
                                    String appDir, String appName, String packageName) {
        File zip = makeZip(activity, dbName, zipDir, appName);
        if (zip == null) {
            Toast.makeText(activity, "Backup failed", Toast.LENGTH_LONG).show();
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("application/zip");
            intent.putExtra(Intent.EXTRA_SUBJECT, zip.getName());
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(zip));
            activity.startActivity(Intent.createChooser(intent, zip.getName()));
        } catch (Exception e) {
            Log.w("UtilNetCmn", "netbackupCmn " + e);
            Toast.makeText(activity, "Backup failed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Makes the same zip as netbackupCmn without asking, when the zip is missing or 7 or
     * more days old.
     */
    public static void mustBackupCmn(Activity activity, String dbName, String zipDir,
                                     String appDir, String appName, String packageName) {
        File zip = new File(zipDir + appName + ".zip");
        if (zip.exists()
                && System.currentTimeMillis() - zip.lastModified() < BACKUP_INTERVAL_MS) {
            return;
        }
        makeZip(activity, dbName, zipDir, appName);
    }

    /** Writes the zip; null when there is no database or the file cannot be written. */
    private static File makeZip(Activity activity, String dbName, String zipDir, String appName) {
        File db = activity.getDatabasePath(dbName);
        if (!db.isFile()) {
            return null;
        }
        File dir = new File(zipDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File zip = new File(dir, appName + ".zip");
        InputStream in = null;
        ZipOutputStream out = null;
        try {
            in = new FileInputStream(db);
            out = new ZipOutputStream(new FileOutputStream(zip));
            out.putNextEntry(new ZipEntry(dbName));
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            out.closeEntry();
            out.close();
            out = null;
            return zip;
        } catch (Exception e) {
            Log.w("UtilNetCmn", "makeZip " + zip + ": " + e);
            zip.delete();
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                // ignore
            }
        }
    }
}
