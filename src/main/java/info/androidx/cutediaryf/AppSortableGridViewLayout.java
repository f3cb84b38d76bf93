/*
 * Shows the app shortcut grid and lets a tile be dragged after a long press. The long-click
 * listener records the grabbed position and view, and from then on onInterceptTouchEvent takes
 * every touch away from the GridView. onTouchEvent moves the tile with the finger, and on release
 * it finds the cell underneath and calls drop. drop either deletes the shortcut or renumbers the
 * sort order and saves it, then TopActivity.setList reloads the grid. setData must be called
 * before any touch, because it sets mList and mGrid.
 */
package info.androidx.cutediaryf;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import info.androidx.cutediaryf.db.Applist;
import info.androidx.cutediaryf.db.ApplistDao;
import info.androidx.cutediaryf.util.UtilEtc;
import info.androidx.cutediaryf.util.UtilFile;

import java.util.ArrayList;
import java.util.List;

// アプリショートカットのグリッド(長押しで移動・削除)
public class AppSortableGridViewLayout extends FrameLayout {
    /**
     * The same list the adapter shows, so a grid position indexes it directly.
     */
    private List<Applist> mList;
    private GridView mGrid;
    /**
     * The position being dragged, or -1 when no drag is active; every touch handler checks this
     * value.
     */
    private int mDragPos = -1;
    private View mDragView;
    private float mStartX;
    private float mStartY;

    public AppSortableGridViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(ApplistAdapter adapter, List<Applist> list) {
        mList = list;
        mGrid = (GridView) findViewById(R.id.grid_applist);
        mGrid.setAdapter(adapter);
        mGrid.setOnItemLongClickListener(longClickListener);
    }

    private AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {
        // 長押しでつかむ
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Rows with a negative rowid are the fixed add and delete tiles, so they can't be
            // picked up.
            if (mList.get(position).getRowid() < 0) {
                return false;
            }
            UtilEtc.exeVibrator(getContext(), FuncApp.mIsVibrate);
            mDragPos = position;
            mDragView = view;
            // -1 marks the start point as not yet taken; the next touch event records it, so the
            // tile moves relative to where the finger was after the long press.
            mStartX = -1;
            // Half alpha shows which tile is held; setList reloads the grid once the tile is
            // released.
            view.setAlpha(0.5f);
            return true;
        }
    };

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While a drag is active the GridView gets no more events, so it neither scrolls nor fires
        // clicks during the move.
        return mDragPos >= 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragPos < 0) {
            return false;
        }
        if (mStartX < 0) {
            mStartX = ev.getX();
            mStartY = ev.getY();
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            mDragView.setTranslationX(ev.getX() - mStartX);
            mDragView.setTranslationY(ev.getY() - mStartY);
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // 持っているタイルを戻してから離した先を探す
            mDragView.setTranslationX(0);
            mDragView.setTranslationY(0);
            // pointToPosition expects grid-local coordinates, so the grid's offset inside this
            // layout is subtracted. A point outside every cell gives -1.
            int target = mGrid.pointToPosition((int) ev.getX() - mGrid.getLeft(), (int) ev.getY() - mGrid.getTop());
            int from = mDragPos;
            // The drag is cleared before drop, so a failure in drop can't leave later touches
            // intercepted.
            mDragPos = -1;
            // A cancelled gesture, or a release outside every cell, only puts the tile back.
            if (ev.getAction() == MotionEvent.ACTION_UP && target >= 0) {
                drop(from, target);
            }
            ((TopActivity) getContext()).setList();
        }
        return true;
    }

    // 離した先で移動または削除
    private void drop(int from, int target) {
        ApplistDao dao = new ApplistDao(getContext());
        Applist applist = mList.get(from);
        Applist to = mList.get(target);
        // Dropped on the tile with rowid -2, the shortcut is deleted together with the PNG icon
        // that ApplistAdapter reads from TMPDIR.
        if (to.getRowid() == -2) {
            dao.delete(applist);
            UtilFile.deleteFile(MainActivity.TMPDIR + applist.getPackagen() + ".png");
        } else if (to.getRowid() >= 0) {
            List<Applist> apps = new ArrayList<Applist>();
            for (Applist a : mList) {
                if (a.getRowid() >= 0 && a != applist) {
                    apps.add(a);
                }
            }
            apps.add(target, applist);
            for (int i = 0; i < apps.size(); i++) {
                apps.get(i).setNosort(i);
                dao.save(apps.get(i));
            }
        }
    }
}
