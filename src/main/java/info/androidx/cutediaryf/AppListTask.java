/*
 * Builds, off the UI thread, the list of apps the device can launch. It asks the package manager
 * for every activity that answers a launcher MAIN intent and sorts them by their shown label. Each
 * one becomes an Applist row holding its package, class, label and icon. onPostExecute then hands
 * the finished list to the TopActivity on the UI thread through setAppList. The task holds the
 * activity for its whole run and uses it for the package manager and for the resources of rebuilt
 * icons.
 */
package info.androidx.cutediaryf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import info.androidx.cutediaryf.db.Applist;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// 起動できるアプリの一覧
public class AppListTask extends AsyncTask<Void, Void, List<Applist>> {
    /**
     * Used for the package manager, for the resources of converted icons and to receive the
     * result.
     */
    private TopActivity mActivity;

    public AppListTask(TopActivity activity) {
        mActivity = activity;
    }

    @Override
    protected List<Applist> doInBackground(Void... params) {
        PackageManager pm = mActivity.getPackageManager();
        // ACTION_MAIN with CATEGORY_LAUNCHER matches the activities that have a home-screen entry,
        // so services and inner screens are left out.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> infos = pm.queryIntentActivities(intent, 0);
        // DisplayNameComparator compares the loaded labels, so the list comes out in label order
        // rather than package order.
        Collections.sort(infos, new ResolveInfo.DisplayNameComparator(pm));
        List<Applist> list = new ArrayList<Applist>();
        for (ResolveInfo info : infos) {
            Applist applist = new Applist();
            applist.setPackagen(info.activityInfo.packageName);
            applist.setClassn(info.activityInfo.name);
            applist.setName(info.loadLabel(pm).toString());
            // Icons are rebuilt as bitmaps here, on the background thread, so the UI thread does
            // no drawing when the list arrives.
            applist.setIcond(toBitmapDrawable(info.loadIcon(pm)));
            // 追加したものは末尾に
            applist.setNosort(999);
            list.add(applist);
        }
        return list;
    }

    @Override
    protected void onPostExecute(List<Applist> list) {
        // Runs on the UI thread, so the activity may touch its views inside setAppList.
        mActivity.setAppList(list);
    }

    // PNG保存のためBitmapDrawableにする
    private BitmapDrawable toBitmapDrawable(Drawable d) {
        // A BitmapDrawable already wraps a bitmap and is returned as is, with no copy.
        if (d instanceof BitmapDrawable) {
            return (BitmapDrawable) d;
        }
        // A drawable with no fixed size reports -1 (0 is also caught), and a bitmap needs a
        // positive size, so such icons are drawn at 96 x 96.
        int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : 96;
        int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : 96;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        d.setBounds(0, 0, w, h);
        d.draw(canvas);
        // The drawable is drawn over the whole bitmap, because its bounds were set to the bitmap
        // size just before.
        return new BitmapDrawable(mActivity.getResources(), bitmap);
    }
}
