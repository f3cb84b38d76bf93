package info.androidx.cutediaryf;

import android.app.Activity;
import android.os.Environment;

// カレンダー画面
public class MainActivity extends Activity {
    public static final String APPDIR = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DOCUMENTS) + "/cutediary/";
    public static final String TMPDIR = APPDIR + "tmp/";
    public static final String ZIPDIR = APPDIR + "zip/";
    public static final String SCREENFILE = TMPDIR + "screen.png";
}
