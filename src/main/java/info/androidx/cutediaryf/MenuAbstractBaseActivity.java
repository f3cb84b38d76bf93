/*
 * Gives menu-image screens two helpers: one lets a view with id imageMenu open the options menu,
 * the other scales text from the app's character-size setting.
 */
package info.androidx.cutediaryf;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import info.androidx.cutediaryf.util.UtilEtc;

// メニュー画像つき画面の基底
public abstract class MenuAbstractBaseActivity extends Activity {

    // 画面のメニュー画像でオプションメニューを開く
    public void setIniMenu() {
        // Uses findViewById, so it must run after setContentView; layouts without imageMenu are
        // skipped.
        View imageMenu = findViewById(R.id.imageMenu);
        if (imageMenu != null) {
            imageMenu.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    UtilEtc.exeVibrator(MenuAbstractBaseActivity.this, FuncApp.mIsVibrate);
                    openOptionsMenu();
                }
            });
        }
    }

    // 文字サイズ設定（FuncApp.mCharsize 1段階で2sp大きく）
    public void setTextSize(TextView textView) {
        // Base of 12sp plus 2sp per step: mCharsize 2 gives 16sp.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12 + FuncApp.mCharsize * 2);
    }
}
