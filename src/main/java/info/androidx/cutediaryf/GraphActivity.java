package info.androidx.cutediaryf;

import android.app.Activity;

public class GraphActivity extends Activity {
}
