package info.androidx.cutediaryf;

import android.app.Activity;

public class DayPeriodActivity extends Activity {
}
