package info.androidx.cutediaryf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.preference.PreferenceManager;
import android.widget.TextView;

import info.androidx.cutediaryf.db.DatabaseOpenHelper;
import info.androidx.cutediaryf.db.Todo;
import info.androidx.cutediaryf.db.TodoDao;
import info.androidx.cutediaryf.util.UtilString;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Reminders: TodoReceiver's hourly scan, its alarms and their notifications. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ShadowAlarmManager alarms;
    private ShadowNotificationManager notes;

    @Before
    public void setUp() {
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        alarms = shadowOf((AlarmManager) app.getSystemService(Application.ALARM_SERVICE));
        notes = shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE));
    }

    @Test
    public void returnFromCalendarStartsHourlyScan() {
        TopActivity top = Robolectric.buildActivity(TopActivity.class).setup().get();
        top.findViewById(R.id.BtnCalendar).performClick();
        Intent calendar = shadowOf(top).getNextStartedActivityForResult().intent;
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        shadowOf(top).receiveResult(calendar, Activity.RESULT_OK, null);
        ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(60 * 60 * 1000, alarm.interval);
        Intent scan = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(TodoReceiver.class.getName(), scan.getComponent().getClassName());
        assertEquals("1", scan.getType());
    }

    @Test
    public void scanSchedulesSlotAndReminderAndEachPostsItsNotification() throws Exception {
        // a slot two minutes ahead must still be today
        Calendar now = Calendar.getInstance();
        if (now.get(Calendar.HOUR_OF_DAY) == 23 && now.get(Calendar.MINUTE) >= 57) {
            Thread.sleep((61 - now.get(Calendar.MINUTE) % 60) * 60000L);
        }
        now = Calendar.getInstance();
        now.add(Calendar.MINUTE, 2);
        String slot = new SimpleDateFormat("HH:mm").format(now.getTime());
        String today = new SimpleDateFormat("yyyy-MM-dd").format(now.getTime());
        now.add(Calendar.DATE, 1);
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(now.getTime());
        long pills = osirase(slot);
        Todo dentist = todo("2024-05-13", 0L, "");
        dentist.setRhiduke(tomorrow);
        dentist.setRjikan("09:00");
        new TodoDao(app).save(dentist);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("selectsound_key", "1").commit();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)), new ShadowMediaPlayer.MediaInfo(500, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        new TodoReceiver().onReceive(app, new Intent(app, TodoReceiver.class).setType("1"));

        Intent slotAlarm = null;
        Intent reminder = null;
        for (ScheduledAlarm a : alarms.getScheduledAlarms()) {
            Intent i = shadowOf(a.operation).getSavedIntent();
            if (i.hasExtra("DAY")) {
                slotAlarm = i;
                assertEquals(pills, i.getLongExtra("KEY", 0));
                assertEquals("1", i.getStringExtra("DAY"));
                assertEquals(time(today + " " + slot), a.triggerAtTime);
            } else if (i.hasExtra("TODO")) {
                reminder = i;
                assertEquals((long) dentist.getRowid(), i.getLongExtra("KEY", 0));
                assertEquals(time(tomorrow + " 09:00"), a.triggerAtTime);
            }
        }
        // each alarm posts under its rowid (both 1 here), so they are read one by one
        new TodoReceiver().onReceive(app, slotAlarm);
        assertEquals("Pills two", text(notes.getNotification((int) pills)));
        new TodoReceiver().onReceive(app, reminder);
        Notification n = notes.getNotification((int) (long) dentist.getRowid());
        assertEquals("2024-05-13Dentist ", text(n));
        assertEquals(2, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    }

    @Test
    public void tappingNotificationOpensMainActivityOnItsDate() {
        Todo todo = todo("2024-05-13", 0L, "");
        new TodoReceiver().onReceive(app, reminderIntent(todo));
        Notification n = notes.getNotification((int) (long) todo.getRowid());
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        MainActivity a = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        assertEquals("2024-05", ((TextView) a.findViewById(R.id.TextviewMonth)).getText().toString());
        assertEquals(0, notes.size());
    }

    @Test
    public void checkedOrSwitchedOffPostsNone() {
        long pills = osirase("08:00");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
        Todo day = todo(today, pills, "");
        day.setChecka("Y");
        new TodoDao(app).save(day);
        Intent slot = new Intent(app, TodoReceiver.class).putExtra("KEY", pills).putExtra("DAY", "1");
        new TodoReceiver().onReceive(app, slot);
        day.setChecka("");
        day.setDelosirase("Y");
        new TodoDao(app).save(day);
        new TodoReceiver().onReceive(app, slot);
        new TodoReceiver().onReceive(app, reminderIntent(todo("2024-05-13", 0L, "Y")));
        assertEquals(0, notes.size());
    }

    private static String text(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private Intent reminderIntent(Todo todo) {
        return new Intent(app, TodoReceiver.class).putExtra("KEY", todo.getRowid()).putExtra("TODO", "Y");
    }

    private static long time(String s) {
        return UtilString.toCalendar(s, Calendar.getInstance()).getTimeInMillis();
    }

    private long osirase(String jikana) {
        ContentValues cv = new ContentValues();
        cv.put("title", "Pills");
        cv.put("content", "two\nafter meals");
        cv.put("kubun", "1");
        cv.put("alarma", "Y");
        cv.put("jikana", jikana);
        DatabaseOpenHelper helper = new DatabaseOpenHelper(app);
        long id = helper.getWritableDatabase().insert("osirase", null, cv);
        helper.close();
        return id;
    }

    private Todo todo(String hiduke, Long idosirase, String delosirase) {
        Todo t = new Todo();
        t.setHiduke(hiduke);
        t.setTitle("Dentist");
        t.setIdosirase(idosirase);
        t.setDelosirase(delosirase);
        return new TodoDao(app).save(t);
    }
}
