/*
 * Tests the password lock and the settings round trip of the top screen. A password is entered by
 * opening a number-pad dialog (DialogCalc) from either button of the password dialog. The two
 * entries must match before OK saves them to the password_key preference and to FuncApp.mPassword.
 * When a password is stored, the top screen shows the pad at start and finishes on wrong digits or
 * Cancel. The settings test carries a start-of-week preference back into FuncApp through the
 * activity result, then checks the week view.
 */
package info.androidx.cutediaryf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class TopPasswordSettingsTest {
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // The default preferences of the application, which the activities read too, so a value
        // written here applies to the next activity built.
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // bolLogin is static: each test starts logged out
        Field f = TopActivity.class.getDeclaredField("bolLogin");
        f.setAccessible(true);
        f.setBoolean(null, false);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    // Types the digits on the shown number pad, then OK
    private static void pad(String digits) {
        // The newest dialog must be the number pad; the first assert fails early if a different
        // dialog is on top.
        Dialog calc = ShadowDialog.getLatestDialog();
        assertTrue(calc instanceof DialogCalc);
        for (char c : digits.toCharArray()) {
            // Each digit button is found by the resource name "calc" plus the digit, so "42"
            // clicks calc4 and then calc2.
            click(calc, calc.getContext().getResources().getIdentifier("calc" + c, "id",
                    "info.androidx.cutediaryf"));
        }
        click(calc, R.id.BtnOk);
        // OK always closes the pad; it is the caller's dialog that decides whether the digits are
        // right.
        assertFalse(calc.isShowing());
    }

    @Test
    public void stopperSetsMatchingPassword() {
        TopActivity top = Robolectric.buildActivity(TopActivity.class).setup().get();
        top.findViewById(R.id.BtnStopper).performClick();
        idle();
        Dialog passset = ShadowDialog.getLatestDialog();
        click(passset, R.id.BtnPass);
        pad("1234");
        click(passset, R.id.BtnRepass);
        pad("1234");
        // The confirm button shows the digits typed into it.
        assertEquals("1234", ((TextView) passset.findViewById(R.id.BtnRepass)).getText().toString());
        click(passset, R.id.BtnOk);
        assertFalse(passset.isShowing());
        assertEquals("1234", prefs.getString("password_key", null));
        // The static is updated together with the preference, so the rest of the app sees the new
        // password without reading prefs.
        assertEquals("1234", FuncApp.mPassword);
    }

    @Test
    public void menuPasswordMismatchStoresNothingAndCancelCloses() {
        TopActivity top = Robolectric.buildActivity(TopActivity.class).setup().get();
        // Menu item 2 opens the same password dialog as the stopper button.
        shadowOf(top).clickMenuItem(2);
        idle();
        Dialog passset = ShadowDialog.getLatestDialog();
        click(passset, R.id.BtnPass);
        pad("12");
        click(passset, R.id.BtnRepass);
        pad("13");
        click(passset, R.id.BtnOk);
        assertEquals(top.getText(R.string.passwordconfirm),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // "12" and "13" differ: an alert with the passwordconfirm text shows, the dialog stays
        // open and nothing is stored.
        assertTrue(passset.isShowing());
        assertFalse(prefs.contains("password_key"));
        click(passset, R.id.BtnCancel);
        assertFalse(passset.isShowing());
        assertFalse(prefs.contains("password_key"));
    }

    @Test
    public void lockRightDigitsLetInAndAskAgainAfterHome() {
        prefs.edit().putString("password_key", "42").commit();
        ActivityController<TopActivity> c = Robolectric.buildActivity(TopActivity.class).setup();
        Dialog calc = ShadowDialog.getLatestDialog();
        // The lock pad cannot be dismissed by Back or an outside touch; only its buttons end it.
        assertFalse(shadowOf(calc).isCancelable());
        pad("42");
        assertFalse(c.get().isFinishing());
        // Home, then back to the app
        c.pause().userLeaving().stop().restart().start().resume();
        idle();
        // Coming back shows a new pad, so leaving the app locks it again.
        assertTrue(ShadowDialog.getLatestDialog() != calc);
        pad("42");
        assertFalse(c.get().isFinishing());
    }

    @Test
    public void lockWrongDigitsOrBackingOutEnd() {
        prefs.edit().putString("password_key", "42").commit();
        TopActivity top = Robolectric.buildActivity(TopActivity.class).setup().get();
        pad("24");
        // "24" has the right digits in the wrong order and closes the app.
        assertTrue(top.isFinishing());

        top = Robolectric.buildActivity(TopActivity.class).setup().get();
        // Cancel on the lock pad closes the app as well.
        click(ShadowDialog.getLatestDialog(), R.id.BtnCancel);
        assertTrue(top.isFinishing());
    }

    @Test
    public void settingsFirstDayReachesWeekView() {
        TopActivity top = Robolectric.buildActivity(TopActivity.class).setup().get();
        // Menu item 1 starts the preferences screen for a result.
        shadowOf(top).clickMenuItem(1);
        Intent intent = shadowOf(top).getNextStartedActivityForResult().intent;
        assertEquals(PreferenceAppActivity.class.getName(), intent.getComponent().getClassName());
        PreferenceAppActivity pref = Robolectric.buildActivity(PreferenceAppActivity.class, intent)
                .setup().get();
        ((ListPreference) pref.findPreference("startweek_key")).setValue("1");
        pref.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(pref).getResultCode());
        // FuncApp.mStartweek_key still has its old value while only the preference has changed; it
        // is read again once the result reaches the top screen.
        assertEquals(0, FuncApp.mStartweek_key);
        shadowOf(top).receiveResult(intent, Activity.RESULT_OK, null);
        assertEquals(1, FuncApp.mStartweek_key);

        // 2024-05-15 is a Wednesday: the week shown starts on Monday 05-13
        Intent week = new Intent(top, WeekActivity.class).putExtra(WeekActivity.KEY_HIDUKE, "2024-05-15");
        // The date is passed as a yyyy-MM-dd string extra.
        WeekActivity wa = Robolectric.buildActivity(WeekActivity.class, week).setup().get();
        idle();
        TextView title = wa.findViewById(R.id.weekviewcell1).findViewById(R.id.TextviewTitle);
        // The message argument shows the actual title when the test fails.
        assertTrue(title.getText().toString(), title.getText().toString().endsWith("Mon"));
    }
}
