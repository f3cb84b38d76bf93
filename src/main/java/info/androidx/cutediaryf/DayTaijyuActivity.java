package info.androidx.cutediaryf;

import android.app.Activity;

public class DayTaijyuActivity extends Activity {
}
