package info.androidx.cutediaryf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import info.androidx.cutediaryf.db.Todo;

import java.util.ArrayList;
import java.util.List;

// 週表示の1日分のリスト：行は月リストと同じ作りで表示する
public class TodoListAdapter extends ArrayAdapter<Todo> {
    private TodoMonthListAdapter mRowAdapter;
    private int mRowResourceId;

    public TodoListAdapter(Context context, int rowResourceId, List<Todo> items, boolean isAllorOne) {
        super(context, rowResourceId, items);
        mRowResourceId = rowResourceId;
        ArrayList<ArrayList<Todo>> children = new ArrayList<ArrayList<Todo>>();
        children.add(new ArrayList<Todo>(items));
        // One child group with an empty group-name list; every row is addressed as group 0.
        mRowAdapter = new TodoMonthListAdapter(context, new ArrayList<String>(), children, isAllorOne);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are reused as they are; only a missing one is inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(mRowResourceId, parent, false);
        }
        return mRowAdapter.getChildView(0, position, false, convertView, parent);
    }
}
