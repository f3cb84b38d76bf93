package info.androidx.cutediaryf;

import android.os.AsyncTask;

public class FileReqTask extends AsyncTask<Void, Void, Void> {
    public FileReqTask(TopActivity activity) {
    }

    @Override
    protected Void doInBackground(Void... params) {
        return null;
    }
}
