package info.androidx.cutediaryf;

import android.app.Activity;

public class TodoEditSportsActivity extends Activity {
}
