package info.androidx.cutediaryf;

import android.content.Context;
import android.widget.ArrayAdapter;

import info.androidx.cutediaryf.db.Tag;

import java.util.List;

public class DialogTagListAdapter extends ArrayAdapter<Tag> {
    public DialogTagListAdapter(Context context, int rowResourceId, List<Tag> items) {
        super(context, rowResourceId, items);
    }
}
