/*
 * Base for the tag-memo screens. It adds an options menu leading to the memo list, a new memo,
 * search, and a dialog of all tags. It also sizes the tag and content fields from the
 * character-size setting. Subclasses call setIniFontTable and setIniMenu after setting their
 * layout, since both look up views by id.
 */
package info.androidx.cutediaryf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import info.androidx.cutediaryf.db.Tag;
import info.androidx.cutediaryf.db.TagDao;

// タグメモ画面の基底（オプションメニューと文字サイズ）
public abstract class TagAbstractBaseActivity extends MenuAbstractBaseActivity {
    /**
     * Menu item ids; onOptionsItemSelected dispatches on them, so each value must stay unique.
     */
    private static final int MENU_LIST = 1;
    private static final int MENU_NEW = 2;
    private static final int MENU_SEEK = 3;
    private static final int MENU_TAG = 4;
    protected Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored so listeners inside this class can start activities.
        mContext = this;
    }

    // 文字サイズ設定（0は画面の既定のまま）
    public void setIniFontTable() {
        // Size 0 leaves the layout sizes alone; otherwise 14sp plus 2sp per step, so 1 gives 16sp.
        if (FuncApp.mCharsize > 0) {
            for (int id : new int[] {R.id.edit_tag, R.id.edit_content}) {
                View v = findViewById(id);
                // Ids missing from a subclass layout give null and fail the instanceof check, so
                // those fields are skipped.
                if (v instanceof TextView) {
                    ((TextView) v).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14 + FuncApp.mCharsize * 2);
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, MENU_LIST, 0, R.string.tag_menu_list);
        menu.add(0, MENU_NEW, 0, R.string.tag_menu_new);
        menu.add(0, MENU_SEEK, 0, R.string.tag_menu_seek);
        menu.add(0, MENU_TAG, 0, R.string.tag_menu_tags);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_LIST:
                startActivity(new Intent(this, TaglistActivity.class));
                return true;
            case MENU_NEW:
                startActivity(new Intent(this, TagEditActivity.class));
                return true;
            case MENU_SEEK:
                startActivity(new Intent(this, TagSeekActivity.class));
                return true;
            case MENU_TAG:
                showTagList();
                return true;
        }
        // Ids not handled here fall back to the superclass.
        return super.onOptionsItemSelected(item);
    }

    // タグ一覧：選んだタグのメモ一覧へ
    private void showTagList() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogtagmemo);
        ListView list = (ListView) dialog.findViewById(R.id.list_tag);
        // The TextviewEmpty view shows in place of the list when there are no tags.
        list.setEmptyView(dialog.findViewById(R.id.TextviewEmpty));
        list.setAdapter(new DialogTagListAdapter(this, R.layout.dialogtag_row,
                new TagDao(this).list(null, null, "sort,name")));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(mContext, TaglistActivity.class);
                // Passes the chosen tag's name, not its id, so the list screen filters by name.
                intent.putExtra(TaglistActivity.KEY_TAG, ((Tag) parent.getItemAtPosition(position)).getName());
                startActivity(intent);
                // Dismissed after starting the list so the dialog does not remain when returning.
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
