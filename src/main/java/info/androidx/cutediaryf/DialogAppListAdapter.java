package info.androidx.cutediaryf;

import android.content.Context;
import android.widget.ArrayAdapter;

import info.androidx.cutediaryf.db.Applist;

import java.util.List;

public class DialogAppListAdapter extends ArrayAdapter<Applist> {
    public DialogAppListAdapter(Context context, int rowResourceId, List<Applist> items) {
        super(context, rowResourceId, items);
    }
}
