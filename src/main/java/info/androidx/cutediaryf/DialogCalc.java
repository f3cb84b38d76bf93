package info.androidx.cutediaryf;

import android.app.Dialog;
import android.content.Context;

// 数字入力ダイアログ
public class DialogCalc extends Dialog {
    private boolean mEmpty = false;

    public DialogCalc(Context context, String value, int numberButton, boolean decimal, String title) {
        super(context);
        setTitle(title);
    }

    public void setEmpty(boolean empty) {
        mEmpty = empty;
    }
}
