package info.androidx.cutediaryf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.TextView;

import info.androidx.cutediaryf.db.Dayevent;
import info.androidx.cutediaryf.db.DayeventDao;
import info.androidx.cutediaryf.db.Osirase;
import info.androidx.cutediaryf.db.OsiraseDao;
import info.androidx.cutediaryf.db.Todo;
import info.androidx.cutediaryf.db.TodoDao;
import info.androidx.cutediaryf.util.UtilEtc;
import info.androidx.cutediaryf.util.UtilString;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

// カレンダー画面：1か月分を日ごとのリストで表示する
public class MainActivity extends Activity {
    /**
     * The other paths are built from this base folder, so each one ends with a separator and file
     * names can be appended directly.
     */
    public static final String APPDIR = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DOCUMENTS) + "/cutediary/";
    public static final String TMPDIR = APPDIR + "tmp/";
    public static final String ZIPDIR = APPDIR + "zip/";
    public static final String SCREENFILE = TMPDIR + "screen.jpg";

    private TodoDao mTodoDao;
    private DayeventDao mDayeventDao;
    private List<Osirase> mOsiraseList;
    private Calendar mCal = Calendar.getInstance();    // 表示月の1日
    private ExpandableListView mList;
    private TextView mTextMonth;
    private DateFormat dfyyyymmdd = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.main);
        FuncApp.getSharedPreferences(PreferenceManager.getDefaultSharedPreferences(this), this);
        mTodoDao = new TodoDao(this);
        mDayeventDao = new DayeventDao(this);

        mOsiraseList = new OsiraseDao(this).list("", null, "priority,jikanfrom,title,_id");

        // 通知から：その日の月を表示し、通知を消す
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.getString("1") != null) {
                // The extra holds a date string that repositions mCal to that day before it is
                // pinned to day 1 below.
                UtilString.toCalendar(extras.getString("1"), mCal);
            }
            if (extras.containsKey(TopActivity.ALARM_ID)) {
                ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(extras.getInt(TopActivity.ALARM_ID));
            }
        }
        // Keeping day 1 stops month steps from clamping: Jan 31 plus one month would land on Feb
        // 28, and the next step would then keep drifting.
        mCal.set(Calendar.DATE, 1);

        mTextMonth = (TextView) findViewById(R.id.TextviewMonth);
        mList = (ExpandableListView) findViewById(R.id.listMonth);
        mList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                    int childPosition, long id) {
                UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
                edit((Todo) parent.getExpandableListAdapter().getChild(groupPosition, childPosition));
                return true;
            }
        });
        for (int id : new int[]{R.id.BtnPrev, R.id.BtnNext, R.id.BtnWeek, R.id.BtnNew,
                R.id.BtnSports, R.id.BtnHealth, R.id.BtnPeriod, R.id.BtnGraph}) {
            findViewById(id).setOnClickListener(btnClickListener);
        }
        setData();
    }

    /**
     * 表示月の日ごとの行：週表示と同じ作り（休みにした繰り返し予定の日も残す）
     */
    private void setData() {
        // Works on a copy because the loop below walks it day by day, which must not move the
        // shown month.
        Calendar cal = (Calendar) mCal.clone();
        int lastday = cal.getActualMaximum(Calendar.DATE);
        mTextMonth.setText(new SimpleDateFormat("yyyy-MM").format(cal.getTime()));
        String[] args = {dfyyyymmdd.format(cal.getTime()),
                UtilString.dateformat(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, lastday)};
        String where = "(hiduke >= ? and hiduke <= ?)";
        List<Dayevent> dayeventlist = mDayeventDao.list(where, args, "hiduke,_id");
        List<Todo> todolist = mTodoDao.list(where, args, "hiduke,sports,priority,jikanfrom,_id");

        ArrayList<String> groups = new ArrayList<String>();
        ArrayList<ArrayList<Todo>> children = new ArrayList<ArrayList<Todo>>();
        // Each pass asks dayList for the entries of the day cal points to. Only non-empty days
        // become groups, so groups and children stay index-aligned and days without entries are
        // absent from the list.
        for (int i = 0; i < lastday; i++) {
            List<Todo> datalist = WeekActivity.dayList(this, mOsiraseList, todolist, dayeventlist, cal, true);
            if (datalist.size() > 0) {
                groups.add(dfyyyymmdd.format(cal.getTime()));
                // Copies the day's list into an ArrayList, the element type that children holds.
                children.add(new ArrayList<Todo>(datalist));
            }
            cal.add(Calendar.DATE, 1);
        }
        // The adapter is rebuilt on every reload, and all groups are expanded so every child shows
        // without tapping.
        mList.setAdapter(new TodoMonthListAdapter(this, groups, children, FuncApp.mIsAllorOne));
        for (int i = 0; i < groups.size(); i++) {
            mList.expandGroup(i);
        }
    }

    // 週表示と同じ編集画面を開く
    private void edit(Todo todo) {
        Intent intent;
        if (todo.getSports().equals("U")) {
            intent = new Intent(this, DayTaijyuActivity.class);
            intent.putExtra(WeekActivity.KEY_HIDUKE, todo.getHiduke());
        } else if (todo.getSports().equals("U2")) {
            intent = new Intent(this, DayPeriodActivity.class);
            intent.putExtra(WeekActivity.KEY_HIDUKE, todo.getHiduke());
        } else {
            intent = new Intent(this, todo.getSports().equals("Y")
                    ? TodoEditSportsActivity.class : TodoEditActivity.class);
            intent.putExtra("KEY_TODO", todo);
        }
        // Request code 0 for every screen; onActivityResult ignores it and reloads.
        startActivityForResult(intent, 0);
    }

    private View.OnClickListener btnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
            int id = v.getId();
            if (id == R.id.BtnPrev || id == R.id.BtnNext) {
                // mCal stays on day 1, so adding a month always lands on the first of the
                // neighbouring month.
                mCal.add(Calendar.MONTH, id == R.id.BtnPrev ? -1 : 1);
                setData();
                return;
            }
            // 今月なら今日、それ以外は表示月の1日
            Calendar now = Calendar.getInstance();
            String hiduke = dfyyyymmdd.format(now.get(Calendar.YEAR) == mCal.get(Calendar.YEAR)
                    && now.get(Calendar.MONTH) == mCal.get(Calendar.MONTH) ? now.getTime() : mCal.getTime());
            if (id == R.id.BtnWeek || id == R.id.BtnGraph) {
                Intent intent = new Intent(MainActivity.this,
                        id == R.id.BtnWeek ? WeekActivity.class : GraphActivity.class);
                intent.putExtra(WeekActivity.KEY_HIDUKE, hiduke);
                startActivityForResult(intent, 0);
                return;
            }
            final Todo todo = new Todo();
            todo.setHiduke(hiduke);
            todo.setIdpet(FuncApp.mPet);
            if (id == R.id.BtnSports) {
                todo.setSports("Y");
            } else if (id == R.id.BtnHealth) {
                todo.setSports("U");
            } else if (id == R.id.BtnPeriod) {
                todo.setSports("U2");
            }
            if (id == R.id.BtnHealth || id == R.id.BtnPeriod) {
                // 健康・生理日は日付を選んでから開く
                Calendar cal = UtilString.toCalendar(hiduke, Calendar.getInstance());
                new DatePickerDialog(MainActivity.this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // DatePicker months are 0-based, so month + 1 gives the calendar month: a
                        // picked March arrives as 2.
                        todo.setHiduke(UtilString.dateformat(year, month + 1, day));
                        edit(todo);
                    }
                }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE)).show();
                return;
            }
            edit(todo);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Reloads whatever the result code, so a cancelled editor also refreshes the list.
        setData();
    }
}
