/*
 * Draws the rows of the app picker dialog: each row shows the icon drawable and the label that
 * AppListTask loaded, reusing recycled row views.
 */
package info.androidx.cutediaryf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import info.androidx.cutediaryf.db.Applist;

import java.util.List;

// アプリ選択ダイアログの行
public class DialogAppListAdapter extends ArrayAdapter<Applist> {
    /**
     * The layout inflated for each row; it must contain imgIcon and textName.
     */
    private int mRowResourceId;

    public DialogAppListAdapter(Context context, int rowResourceId, List<Applist> items) {
        super(context, rowResourceId, items);
        mRowResourceId = rowResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(mRowResourceId, parent, false);
        }
        // The icon is taken from the drawable held in memory, not from the PNG files
        // ApplistAdapter reads.
        Applist item = getItem(position);
        ((ImageView) view.findViewById(R.id.imgIcon)).setImageDrawable(item.getIcond());
        ((TextView) view.findViewById(R.id.textName)).setText(item.getName());
        return view;
    }
}
