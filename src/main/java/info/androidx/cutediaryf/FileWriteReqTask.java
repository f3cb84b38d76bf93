/*
 * Copies the app's database file to APPDIR off the UI thread, then shows a toast saying whether
 * the copy worked.
 */
package info.androidx.cutediaryf;

import android.os.AsyncTask;
import android.widget.Toast;

import info.androidx.library.util.UtilFileCmn;

// エクスポート: DBをAPPDIRへコピー
public class FileWriteReqTask extends AsyncTask<Void, Void, Boolean> {
    private TopActivity mActivity;

    public FileWriteReqTask(TopActivity activity) {
        mActivity = activity;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Copies the database file directly, so whatever is in the file at that moment is copied.
        return UtilFileCmn.copyFile(mActivity.getDatabasePath("CUTEDIARY.db").getPath(),
                MainActivity.APPDIR + "CUTEDIARY.db");
    }

    @Override
    protected void onPostExecute(Boolean result) {
        Toast.makeText(mActivity, result ? R.string.expok : R.string.error, Toast.LENGTH_LONG).show();
    }
}
