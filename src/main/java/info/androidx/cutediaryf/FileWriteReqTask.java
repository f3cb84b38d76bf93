package info.androidx.cutediaryf;

import android.os.AsyncTask;

public class FileWriteReqTask extends AsyncTask<Void, Void, Void> {
    public FileWriteReqTask(TopActivity activity) {
    }

    @Override
    protected Void doInBackground(Void... params) {
        return null;
    }
}
