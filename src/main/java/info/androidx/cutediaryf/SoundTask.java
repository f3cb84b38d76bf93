/*
 * Plays a system sound once, in the background. FuncApp.mSelectSound picks the notification, alarm
 * or ringtone default, and the player releases itself when playback finishes.
 */
package info.androidx.cutediaryf;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.AsyncTask;

// 通知音を鳴らす：FuncApp.mSelectSound 1 通知音、2 アラーム音、3 着信音
public class SoundTask extends AsyncTask<Void, Void, Void> {
    /**
     * Indexed by mSelectSound - 1, wrapping by length: 1 gives notification, 3 gives ringtone, 4
     * wraps back to notification.
     */
    private static final int[] TYPES = {RingtoneManager.TYPE_NOTIFICATION,
            RingtoneManager.TYPE_ALARM, RingtoneManager.TYPE_RINGTONE};
    private Context mContext;

    public SoundTask(Context context) {
        // The application context is kept so the player does not hold the screen that started the
        // task.
        mContext = context.getApplicationContext();
    }

    @Override
    protected Void doInBackground(Void... params) {
        MediaPlayer mp = MediaPlayer.create(mContext,
                RingtoneManager.getDefaultUri(TYPES[(FuncApp.mSelectSound - 1) % TYPES.length]));
        // create returns null when the sound cannot be prepared, and then nothing plays.
        if (mp != null) {
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    // Releasing in the completion callback frees the player once playback ends.
                    player.release();
                }
            });
            mp.start();
        }
        return null;
    }
}
