/*
 * Draws a tag picker row: the tag's name followed by its count in parentheses.
 */
package info.androidx.cutediaryf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import info.androidx.cutediaryf.db.Tag;

import java.util.List;

// タグ選択ダイアログの行（タグ名と件数）
public class DialogTagListAdapter extends ArrayAdapter<Tag> {
    public DialogTagListAdapter(Context context, int rowResourceId, List<Tag> items) {
        super(context, rowResourceId, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base adapter inflates or recycles the row; its default text is then replaced below,
        // e.g. name "Work" with count 3 gives "Work (3)".
        View row = super.getView(position, convertView, parent);
        Tag tag = getItem(position);
        ((TextView) row.findViewById(R.id.textName)).setText(tag.getName() + " (" + tag.getCnt() + ")");
        return row;
    }
}
