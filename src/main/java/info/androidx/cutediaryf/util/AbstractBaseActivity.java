/*
 * Gives each screen that extends it a Context field set in onCreate. On the first onCreate in the
 * process it also installs an empty StrictMode VM policy. The static flag is read and set only
 * inside a synchronized static method, so the policy is built once however many activities start.
 */
package info.androidx.cutediaryf.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.StrictMode;

/**
 * Base of the app's top screens. Keeps the activity as a Context for subclasses.
 */
public abstract class AbstractBaseActivity extends Activity {

    /** Set to this activity in onCreate. */
    protected Context mContext;

    /** The VM policy is replaced only once per process. */
    private static boolean sVmPolicySet = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set right after super.onCreate, so subclasses that call super.onCreate first can use
        // mContext immediately afterwards.
        mContext = this;
        setVmPolicy();
    }

    /**
     * Replaces the VM policy by one without file-URI exposure detection, so that the
     * file:// URIs the app shares (mail attachments, backups) do not throw.
     */
    private static synchronized void setVmPolicy() {
        if (sVmPolicySet) {
            return;
        }
        // A Builder with no detect calls turns on no VM checks at all.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        sVmPolicySet = true;
    }
}
