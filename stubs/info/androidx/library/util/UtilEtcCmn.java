// Stand-in for UtilEtcCmn of the maker's shared library (info.androidx.library), which no
// package registry serves. Asks for the battery and exact-alarm permissions.
package info.androidx.library.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;

/**
 * Permission requests shared by the maker's apps.
 */
public class UtilEtcCmn {

    private UtilEtcCmn() {
    }

    /**
     * Opens the system request to ignore battery optimizations for this app, unless it is
     * already ignored.
     */
    public static void checkPowerPermission(Activity activity) {
        try {
            PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
            if (pm != null && pm.isIgnoringBatteryOptimizations(activity.getPackageName())) {
                return;
            }
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            activity.startActivity(intent);
        } catch (Exception e) {
            Log.w("UtilEtcCmn", "checkPowerPermission " + e);
        }
    }

    /**
     * On Android 12 (API 31) and later, opens the exact alarm setting for this app when
     * exact alarms are not allowed.
     */
    public static void checkAlermPermission(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return;
        }
        try {
            AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
            if (am == null || am.canScheduleExactAlarms()) {
                return;
            }
            Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            activity.startActivity(intent);
        } catch (Exception e) {
            Log.w("UtilEtcCmn", "checkAlermPermission " + e);
        }
    }
}
