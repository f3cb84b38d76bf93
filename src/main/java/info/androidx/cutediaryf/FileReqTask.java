/*
 * Restores the database from the copy in APPDIR, off the UI thread, then shows the outcome and
 * reloads the top screen's list. doInBackground returns the string resource id of the message, and
 * onPostExecute shows it on the UI thread.
 */
package info.androidx.cutediaryf;

import android.os.AsyncTask;
import android.widget.Toast;

import info.androidx.cutediaryf.util.UtilCipher;
import info.androidx.cutediaryf.util.UtilFile;

// インポート: APPDIRのDBを戻す
public class FileReqTask extends AsyncTask<Void, Void, Integer> {
    private TopActivity mActivity;

    public FileReqTask(TopActivity activity) {
        mActivity = activity;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        // The same file name FileWriteReqTask writes, so an export can be imported back.
        String from = MainActivity.APPDIR + "CUTEDIARY.db";
        // Without the file, no restore is tried and the missing-file message is returned.
        if (!UtilFile.existsFile(from)) {
            return R.string.impnofile;
        }
        return UtilCipher.restore(mActivity, from) ? R.string.impok : R.string.error;
    }

    @Override
    protected void onPostExecute(Integer result) {
        // result is a string resource id, so the int overload of makeText looks the text up.
        Toast.makeText(mActivity, result, Toast.LENGTH_LONG).show();
        // The list reloads after every outcome, including a failure.
        mActivity.setList();
    }
}
