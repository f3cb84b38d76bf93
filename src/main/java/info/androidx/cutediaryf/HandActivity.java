package info.androidx.cutediaryf;

import android.app.Activity;

public class HandActivity extends Activity {
}
