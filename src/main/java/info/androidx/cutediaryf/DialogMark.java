package info.androidx.cutediaryf;

import android.app.Dialog;
import android.content.Context;

// マーク選択ダイアログ
public class DialogMark extends Dialog {
    public DialogMark(Context context, int selected, int numberMark) {
        super(context);
    }
}
