/*
 * Draws the shortcut tiles of the top screen from a list of Applist rows, recycling row views. A
 * tile with a negative rowid is one of the fixed add or delete tiles, and its icon is a drawable
 * named by getIcon. A real shortcut shows the PNG stored under TMPDIR for its package, or the
 * app's own icon when no PNG exists. Each tile's label is the row's name.
 */
package info.androidx.cutediaryf;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import info.androidx.cutediaryf.db.Applist;
import info.androidx.cutediaryf.util.UtilFile;

import java.util.List;

// トップ画面のアプリショートカット
public class ApplistAdapter extends ArrayAdapter<Applist> {
    /**
     * The layout inflated for each tile; it must contain imgIcon and textName.
     */
    private int mRowResourceId;

    public ApplistAdapter(Context context, int rowResourceId, List<Applist> items) {
        super(context, rowResourceId, items);
        mRowResourceId = rowResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled view is reused, and every field is set again below so no old tile shows
        // through.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(mRowResourceId, parent, false);
        }
        Applist item = getItem(position);
        ImageView icon = (ImageView) view.findViewById(R.id.imgIcon);
        // The icon cache is keyed by package name, so two shortcuts of one package share a file.
        String png = MainActivity.TMPDIR + item.getPackagen() + ".png";
        if (item.getRowid() < 0) {
            // 追加・削除タイル
            icon.setImageResource(getContext().getResources().getIdentifier(item.getIcon(), "drawable",
                    getContext().getPackageName()));
        } else if (UtilFile.existsFile(png)) {
            // The file is decoded on every call, on the UI thread, with no caching.
            icon.setImageBitmap(BitmapFactory.decodeFile(png));
        } else {
            // The fallback used when no PNG exists for the package.
            icon.setImageResource(R.drawable.icon);
        }
        ((TextView) view.findViewById(R.id.textName)).setText(item.getName());
        return view;
    }
}
