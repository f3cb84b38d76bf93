/*
 * A dialog that shows the drawables named in FuncApp.mImageList as a grid of images. Tapping one
 * vibrates if that setting is on, then passes that drawable's name and numberMark to the host
 * context and closes the dialog. The context must implement DialogMarkImple.
 */
package info.androidx.cutediaryf;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import info.androidx.cutediaryf.util.UtilEtc;

// マーク選択ダイアログ（FuncApp.mImageList の画像から選ぶ）
public class DialogMark extends Dialog {
    public DialogMark(final Context context, int selected, final int numberMark) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialogmark);
        GridView grid = (GridView) findViewById(R.id.gridMark);
        // Resource 0 is safe because getView is overridden and never asks ArrayAdapter to inflate.
        grid.setAdapter(new ArrayAdapter<String>(context, 0, FuncApp.mImageList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell is always an ImageView, because this getView is the only thing
                // that creates cells.
                ImageView image = convertView != null ? (ImageView) convertView : new ImageView(context);
                image.setPadding(8, 8, 8, 8);
                // getIdentifier maps the name to a drawable id; an unknown name gives 0 and the
                // cell stays blank.
                image.setImageResource(context.getResources().getIdentifier(
                        getItem(position), "drawable", context.getPackageName()));
                return image;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                UtilEtc.exeVibrator(context, FuncApp.mIsVibrate);
                ((DialogMarkImple) context).execMark(FuncApp.mImageList.get(position), numberMark);
                dismiss();
            }
        });
    }
}
