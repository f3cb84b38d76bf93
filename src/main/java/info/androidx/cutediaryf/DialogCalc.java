/*
 * A number entry dialog. Digit keys append their button text to the shown value, clear empties it,
 * OK closes and reports the value, and Cancel or Back report a cancel. Both results go to the
 * Context, which must implement DialogCalcImple, and they carry numberButton so the caller knows
 * which field was edited.
 */
package info.androidx.cutediaryf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

// 数字入力ダイアログ
public class DialogCalc extends Dialog implements View.OnClickListener {
    /**
     * All of these share this dialog as listener; onClick treats any id other than OK, Cancel and
     * clear as a digit key.
     */
    private static final int[] KEYS = {R.id.calc0, R.id.calc1, R.id.calc2, R.id.calc3, R.id.calc4,
            R.id.calc5, R.id.calc6, R.id.calc7, R.id.calc8, R.id.calc9,
            R.id.calcclear, R.id.BtnOk, R.id.BtnCancel};
    /**
     * The host that receives the results; it is cast to DialogCalcImple when a result is reported.
     */
    private final Context mContext;
    private final int mNumberButton;
    private boolean mEmpty = false;
    private TextView mValue;

    public DialogCalc(Context context, String value, int numberButton, boolean decimal, String title) {
        super(context);
        mContext = context;
        mNumberButton = numberButton;
        setTitle(title);
        setContentView(R.layout.dialogcalc);
        mValue = (TextView) findViewById(R.id.calc_value);
        mValue.setText(value);
        for (int id : KEYS) {
            findViewById(id).setOnClickListener(this);
        }
        // 戻る・キャンセル
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            // The Cancel button calls cancel(), which also runs this listener, so Back and Cancel
            // both end in backCalc.
            public void onCancel(DialogInterface dialog) {
                ((DialogCalcImple) mContext).backCalc(mNumberButton);
            }
        });
    }

    // true: 空のままOKできる
    public void setEmpty(boolean empty) {
        mEmpty = empty;
    }

    public void onClick(View v) {
        String str = mValue.getText().toString();
        int id = v.getId();
        if (id == R.id.BtnOk) {
            // An empty value can't be confirmed unless setEmpty(true) was called; the dialog just
            // stays open.
            if (str.equals("") && !mEmpty) {
                return;
            }
            // The same string is passed both as the value and as the printed text.
            dismiss();
            ((DialogCalcImple) mContext).execCalc(str, str, mNumberButton);
        } else if (id == R.id.BtnCancel) {
            cancel();
        } else if (id == R.id.calcclear) {
            mValue.setText("");
        } else {
            // Appends the key's label, e.g. "12" then key 3 gives "123".
            mValue.setText(str + ((Button) v).getText());
        }
    }
}
