/*
 * Settings screen that always reports RESULT_OK to the screen that opened it.
 */
package info.androidx.cutediaryf;

import android.os.Bundle;
import android.preference.PreferenceActivity;

// 設定画面（FuncAppが読む設定）
public class PreferenceAppActivity extends PreferenceActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preference);
        // 戻ったらTopActivityが設定を読み直す
        setResult(RESULT_OK);
    }
}
