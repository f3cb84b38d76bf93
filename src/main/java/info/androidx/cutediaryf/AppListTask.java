package info.androidx.cutediaryf;

import android.os.AsyncTask;

public class AppListTask extends AsyncTask<Void, Void, Void> {
    public AppListTask(TopActivity activity) {
    }

    @Override
    protected Void doInBackground(Void... params) {
        return null;
    }
}
