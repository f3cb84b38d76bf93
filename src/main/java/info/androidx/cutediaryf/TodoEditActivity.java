package info.androidx.cutediaryf;

import android.app.Activity;

public class TodoEditActivity extends Activity {
}
