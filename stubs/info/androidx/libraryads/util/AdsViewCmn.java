// Stand-in for AdsViewCmn of the maker's ads library (info.androidx.libraryads), which no
// package registry serves. This build shows no ads.
package info.androidx.libraryads.util;

import android.app.Activity;

/**
 * Ad views of the maker's apps. Shows nothing here.
 */
public class AdsViewCmn {

    private AdsViewCmn() {
    }

    /** Would place the banner ad. Shows nothing. */
    public static void setAds(Activity activity, String freeName, Object app) {
    }

    /**
     * Would show the closing ad (isOpenEnd) before leaving. Here the activity just finishes,
     * so leaving the top screen with Back still ends it.
     */
    public static void getEndViewsetAdsStatus(Activity activity, String freeName, Object app,
                                              boolean isOpenEnd) {
        activity.finish();
    }

    /** Would release the ad views. Nothing to release. */
    public static void execFinish(Activity activity) {
    }
}
