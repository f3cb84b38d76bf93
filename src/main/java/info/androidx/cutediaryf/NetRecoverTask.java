package info.androidx.cutediaryf;

import android.os.AsyncTask;

public class NetRecoverTask extends AsyncTask<Void, Void, Void> {
    public NetRecoverTask(TopActivity activity, String filename) {
    }

    @Override
    protected Void doInBackground(Void... params) {
        return null;
    }
}
