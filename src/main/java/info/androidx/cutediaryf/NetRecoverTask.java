/*
 * A background task that restores the app database from a received file. The file may be a zip
 * holding CUTEDIARY.db, which is first extracted to the zip folder, or the database file itself.
 * The candidate must pass a 16-byte SQLite header check before UtilCipher.restore runs. The result
 * is a string resource id that onPostExecute shows as a toast before refreshing the list in
 * TopActivity.
 */
package info.androidx.cutediaryf;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import info.androidx.cutediaryf.util.UtilCipher;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

// 受け取ったzipまたはDBファイルから復元
public class NetRecoverTask extends AsyncTask<Void, Void, Integer> {
    private TopActivity mActivity;
    private String mFilename;

    public NetRecoverTask(TopActivity activity, String filename) {
        mActivity = activity;
        mFilename = filename;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        // Stays the received file when no CUTEDIARY.db entry is found, so a plain database file is
        // checked directly.
        String from = mFilename;
        try {
            // zipならCUTEDIARY.dbを取り出す
            ZipInputStream zin = new ZipInputStream(new FileInputStream(mFilename));
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                if (entry.getName().equals("CUTEDIARY.db")) {
                    from = MainActivity.ZIPDIR + "CUTEDIARY.db";
                    OutputStream out = new FileOutputStream(from);
                    byte[] buffer = new byte[8192];
                    int len;
                    // read returns -1 at the end of the current entry, which ends the copy of that
                    // entry only.
                    while ((len = zin.read(buffer)) > 0) {
                        out.write(buffer, 0, len);
                    }
                    out.close();
                    // Only the first matching entry is extracted.
                    break;
                }
            }
            zin.close();
            if (!isDb(from)) {
                return R.string.recovernotdb;
            }
        } catch (Exception e) {
            Log.e("NetRecoverTask", e.toString(), e);
            return R.string.error;
        }
        // Reached only after the header check passes.
        return UtilCipher.restore(mActivity, from) ? R.string.recoverok : R.string.error;
    }

    @Override
    protected void onPostExecute(Integer result) {
        // result is always a string resource id, so the int overload of makeText is used.
        Toast.makeText(mActivity, result, Toast.LENGTH_LONG).show();
        mActivity.setList();
    }

    // SQLiteのヘッダを確認
    private static boolean isDb(String filename) throws Exception {
        byte[] head = new byte[16];
        InputStream in = new FileInputStream(filename);
        int len = in.read(head);
        in.close();
        // Compares against the 16-byte header every SQLite 3 database file starts with, NUL
        // included; shorter files fail on length.
        return len == 16 && new String(head, "ISO-8859-1").equals("SQLite format 3\0");
    }
}
