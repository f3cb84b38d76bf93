package info.androidx.cutediaryf;

import android.content.Context;
import android.os.AsyncTask;

public class SoundTask extends AsyncTask<Void, Void, Void> {
    public SoundTask(Context context) {
    }

    @Override
    protected Void doInBackground(Void... params) {
        return null;
    }
}
