package info.androidx.cutediaryf;

import android.app.Activity;

public class PreferenceAppActivity extends Activity {
}
