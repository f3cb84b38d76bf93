package info.androidx.cutediaryf;

import android.content.Context;
import android.view.View;

// グラフの点の吹き出し
public class PopupWindow extends android.widget.PopupWindow {
    private String mLabel = "";
    private long mRowid = -1;

    public PopupWindow(Context context) {
        super(context);
    }

    public void setLabel(String label) {
        mLabel = label;
    }

    public void setRowid(long rowid) {
        mRowid = rowid;
    }

    public void show(View anchor, int x, int y) {
    }
}
