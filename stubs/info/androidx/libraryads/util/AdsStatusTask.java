// Stand-in for AdsStatusTask of the maker's ads library (info.androidx.libraryads), which no
// package registry serves. This build shows no ads: the status stays unpaid and nothing runs.
package info.androidx.libraryads.util;

import android.app.Activity;

/**
 * Would check the purchase status of the ad-free version. Does nothing here.
 */
public class AdsStatusTask {

    public AdsStatusTask(Activity activity, String freeName, Object app) {
    }

    /** Nothing to check: no ads, status unpaid. */
    public void execute() {
    }
}
