package info.androidx.cutediaryf;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.GridView;

import info.androidx.cutediaryf.db.Applist;

import java.util.List;

// アプリショートカットのグリッド
public class AppSortableGridViewLayout extends FrameLayout {
    private List<Applist> mList;

    public AppSortableGridViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(ApplistAdapter adapter, List<Applist> list) {
        mList = list;
        ((GridView) findViewById(R.id.grid_applist)).setAdapter(adapter);
    }
}
