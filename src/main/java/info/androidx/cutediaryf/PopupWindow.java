/*
 * A popup bubble for one graph point. setLabel and setRowid must be called before show. show
 * builds a TextView from the label, and tapping it closes the bubble. If a row is set, the tap
 * also opens the health diary for the date on the label's first line.
 */
package info.androidx.cutediaryf;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

// グラフの点の吹き出し：日付と値、押すとその日の健康日記
public class PopupWindow extends android.widget.PopupWindow {
    private Context mContext;
    private String mLabel = "";
    /**
     * -1 means the point has no stored row; tapping then only closes the bubble.
     */
    private long mRowid = -1;

    public PopupWindow(Context context) {
        super(context);
        mContext = context;
    }

    public void setLabel(String label) {
        mLabel = label;
    }

    public void setRowid(long rowid) {
        mRowid = rowid;
    }

    public void show(View anchor, int x, int y) {
        TextView text = new TextView(mContext);
        text.setText(mLabel);
        text.setTextSize(18);
        text.setPadding(24, 16, 24, 16);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // 行の無い点(-1)は開かない。ラベルの1行目がその点の日付
                if (mRowid >= 0) {
                    Intent intent = new Intent(mContext, DayTaijyuActivity.class);
                    // The first line of the label is the date: for a label of a date, a line
                    // break, then a value, only the date is sent.
                    intent.putExtra(WeekActivity.KEY_HIDUKE, mLabel.split(System.getProperty("line.separator"))[0]);
                    mContext.startActivity(intent);
                }
            }
        });
        setContentView(text);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Lets a touch outside the bubble close it.
        setOutsideTouchable(true);
        // With CENTER gravity, x and y are offsets from the centre of the anchor's window.
        showAtLocation(anchor, Gravity.CENTER, x, y);
    }
}
