/*
 * Shows a diary's tagged memo entries as a grouped, swipeable list, and lets the user open, edit
 * and share them. onCreate picks one of four modes from the launching intent's extras: a month,
 * one tag, a combined search read from FuncApp fields, or one memo by id. setList queries
 * MemotagDao and puts title, date and tag header rows between the real entries before handing them
 * to TagNoteAdapter. A horizontal swipe calls setData, which swaps between two list pages, steps
 * the month or tag, and rebuilds the list on the page the ViewFlipperExt then slides in. Tapping
 * an entry opens a dialog whose edit button starts TagEditActivity with request code 1, and
 * onActivityResult then reloads the list while keeping its scroll position.
 */
package info.androidx.cutediaryf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import info.androidx.cutediaryf.db.Memo;
import info.androidx.cutediaryf.db.MemoDao;
import info.androidx.cutediaryf.db.Memotag;
import info.androidx.cutediaryf.db.MemotagDao;
import info.androidx.cutediaryf.db.Tag;
import info.androidx.cutediaryf.db.TagDao;
import info.androidx.cutediaryf.util.Kubun;
import info.androidx.cutediaryf.util.LinedTextView;
import info.androidx.cutediaryf.util.UtilEtc;
import info.androidx.cutediaryf.util.UtilString;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TaglistActivity extends TagAbstractBaseActivity {

    /**
     * Extras under these keys choose the mode in onCreate: KEY_TAG carries a tag name and
     * KEY_SEEK_DIRECT a Long memo row id, while for KEY_SEEK only its presence matters.
     */
    public static final String KEY_TAG = "KEY_TAG";
    public static final String KEY_SEEK = "KEY_SEEK";
    public static final String KEY_SEEK_DIRECT = "KEY_SEEK_DIRECT";

    /**
     * Direction codes for setData; INICAL matches neither NEXTCAL nor PREVCAL, so it rebuilds the
     * current page without swapping pages or moving the month or tag.
     */
    private static final int NEXTCAL = 2;
    private static final int NEXTCALNUM = 0;
    private static final int PREVCAL = 4;
    private static final int PREVCALNUM = 1;
    public static final int INICAL = 9;
    /**
     * Scratch calendar that setList reuses for month bounds and weekday lookups; because it is
     * static, every instance of this activity shares it.
     */
    private static Calendar mTmpcal = Calendar.getInstance();
    private ViewFlipperExt mFlipper;
    private MemoDao mMemoDao;
    private MemotagDao mMemotagDao;
    private TagDao mTagDao;
    /**
     * month is 1-based (1 to 12), because onCreate adds one to Calendar.MONTH and the wrap checks
     * in setData rely on that range.
     */
    private int year;
    private int month;
    private int day;
    /**
     * Tag name for MODE_TAG; it starts as INISTRING until the KEY_TAG extra or a swipe replaces
     * it.
     */
    private String mSeek;
    /**
     * Today's date string, passed to TagNoteAdapter.
     */
    private String mHiduke;

    /**
     * Two list pages inside the flipper; mViewNow is the page setList fills, and setData swaps it
     * before each swipe.
     */
    private View mViewcal1;
    private View mViewcal2;
    private View mViewNow;

    private ArrayAdapter<Memotag> mAdapter;
    private ListView mListView;
    /**
     * Memo row id for MODE_SEEK_DIRECT, taken from the KEY_SEEK_DIRECT extra.
     */
    private long seekrowid = 0;

    public static final int MODE_TUKI = 0;
    public static final int MODE_TAG = 1;
    public static final int MODE_SEEK = 2;
    public static final int MODE_SEEK_DIRECT = 3;

    public static final String INISTRING = "@1@";

    private int mMode = MODE_TUKI;

    /**
     * Set from the KEY_FIRST extra; it makes the first setList open TagEditActivity when nothing
     * is found, and is cleared after that.
     */
    private boolean mBolFirst = false;

    private EditText mEditEuser;
    private EditText mEditEpass;
    private Dialog mDialog;
    private Dialog mDialogEver;

    /**
     * Memo and tag row of the entry last tapped; the dialog's edit and share buttons act on these.
     */
    private Memo mMemo;
    private Memotag mMemotag;

    /**
     * Pointer position at ACTION_DOWN, compared with ACTION_UP to detect a swipe.
     */
    private float lastTouchX;
    private float lastTouchY;

    private CheckBox mCheckChk;
    /**
     * Stays false while onCreate builds the list, so the checkbox handler ignores clicks until
     * setup ends.
     */
    private boolean mIsRadioUpdate;
    private TextView mTextSelect;

    private SharedPreferences sharedPreferences;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.taglist);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        FuncApp.getSharedPreferences(sharedPreferences, this);

        setIniMenu();

        mIsRadioUpdate = false;
        mTextSelect = (TextView) this.findViewById(R.id.text_select);

        mCheckChk = (CheckBox)this.findViewById(R.id.checkCheck);
        mCheckChk.setOnClickListener(
                checkClickListener);

        mViewcal1 = this.findViewById(R.id.worklist1);
        mViewcal2 = this.findViewById(R.id.worklist2);
        mViewNow = mViewcal1;
        mFlipper = (ViewFlipperExt) this.findViewById(R.id.flipperlist);
        // The same listener goes on the flipper and on both pages, so a swipe counts wherever it
        // starts.
        mFlipper.setOnTouchListener(flipperTouchListener);
        mViewcal1.setOnTouchListener(flipperTouchListener);
        mViewcal2.setOnTouchListener(flipperTouchListener);

        // The list starts on the current month and today's date.
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        month = month + 1;
        final Calendar cal = Calendar.getInstance();
        day = cal.get(Calendar.DATE);
        mHiduke = UtilString.dateformat(year,month,day);

        mMemoDao = new MemoDao(this);
        mMemotagDao = new MemotagDao(this);
        mTagDao = new TagDao(this);

        mMemo = new Memo();
        mMemotag = new Memotag();


        mSeek = INISTRING;

        // The checks run in order and each can overwrite mMode, so KEY_SEEK_DIRECT beats KEY_SEEK,
        // which beats KEY_TAG; mSeek still keeps a KEY_TAG value whichever mode wins.
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            if (extras.get(KEY_TAG) != null) {
                mSeek = (String) extras.get(KEY_TAG);
                mMode = MODE_TAG;
            }
            if (extras.get(KEY_SEEK) != null) {
                mMode = MODE_SEEK;
            }
            if (extras.get(KEY_SEEK_DIRECT) != null) {
                mMode = MODE_SEEK_DIRECT;
                // The cast needs the extra to be a Long; any other type throws ClassCastException.
                seekrowid = (Long) extras.get(KEY_SEEK_DIRECT);
            }
            if (extras.get("KEY_FIRST") != null) {
                mBolFirst = extras.getBoolean("KEY_FIRST");
            }
        }

        // The first fill goes to mViewcal1, since mViewNow points there.
        this.setList();

        // Only now does the checkbox handler start reacting to clicks.
        mIsRadioUpdate = true;
    }

    // Doubles single quotes so the value can sit inside an SQL string literal.
    private static String escapeSql(String value) {
        // A null value passes through unchanged; for example it's becomes it''s.
        return value == null ? null : value.replace("'", "''");
    }


    /**
     * Rebuilds the whole row list for the current mode, adds header rows, and binds a new adapter
     * to the page mViewNow points at. setData calls it after moving, and onActivityResult calls it
     * after an edit.
     */
    public void setList() {
        // Each rebuild resets the check filter to on, both in FuncApp and on the checkbox;
        // setChecked does not fire the click listener, so the preference is not rewritten here.
        FuncApp.mIsCheck = true;
        mCheckChk.setChecked(true);

        // The adapter receives this list: real rows keep their database ids, while the rows added
        // here get negative ids, -3 for the single title row, -1 for a date header and -2 for a
        // tag header. The click handler skips any negative id.
        List<Memotag> memonowdatas = new ArrayList<Memotag>();

        // The month bounds run from day 1 to the last day of mTmpcal's month (28 to 31), and both
        // are formatted by UtilString.dateformat so they can be compared as strings against
        // hiduke.
        mTmpcal = UtilString.toCalendar(year, month, 1, mTmpcal);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        String fromhiduke = UtilString.dateformat(year,month,1);
        int  lastday = mTmpcal.getActualMaximum(Calendar.DATE);
        String tohiduke = UtilString.dateformat(year,month,lastday);

        List<Memotag> datas = new ArrayList<Memotag>();

        // Month mode titles the list as yyyy-MM and lists the month's rows newest day first, then
        // by tag name.
        if (mMode == MODE_TUKI) {

            Memotag memotag = new Memotag();
            memotag.setRowid(-3L);
            memotag.setName(sdf.format(mTmpcal.getTime()));
            memonowdatas.add(memotag);

            String where = "(memotag.hiduke >= '" + fromhiduke + "'" +
                    " and memotag.hiduke <= '" + tohiduke + "')";
            datas = mMemotagDao.listTag(where,"memotag.hiduke DESC ,memotag.name");
        }
        else if (mMode == MODE_TAG) {

            Memotag memotag = new Memotag();
            memotag.setRowid(-3L);
            memotag.setName(mSeek);
            memonowdatas.add(memotag);

            // Tag mode lists every row with that tag name, sorted by checka first and then newest
            // day first.
            String where = "memotag.name = '"+escapeSql(mSeek)+"'";
            datas = mMemotagDao.listTag(where,"checka,hiduke DESC ,memotag.name");
        }
        else if (mMode == MODE_SEEK_DIRECT) {

            Memotag memotag = new Memotag();
            memotag.setRowid(-3L);
            memotag.setName("");
            memonowdatas.add(memotag);

            // Direct mode loads only the one memo, with a null order that leaves sorting to
            // MemotagDao.
            String where = "memo._id = " + String.valueOf(seekrowid);
            datas = mMemotagDao.listTag(where,null);
        }
        else {

            // Search mode builds its title from the non-empty criteria joined by spaces; the
            // important and check flags add their label plus On for Y or Off for N, and any other
            // value leaves them out. For example, tags a,b, text x and important Y give a,b then x
            // then the important label and On.
            String  seekTitle = "";
            if (!FuncApp.mSeekt.equals("")) {
                if (!seekTitle.equals("")) {
                    seekTitle += " ";
                }
                seekTitle += FuncApp.mSeekt;
            }
            if (!FuncApp.mSeekm.equals("")) {
                if (!seekTitle.equals("")) {
                    seekTitle += " ";
                }
                seekTitle += FuncApp.mSeekm;
            }
            if (FuncApp.mSeekimp.equals("Y") || FuncApp.mSeekimp.equals("N")) {

                if (!seekTitle.equals("")) {
                    seekTitle += " ";
                }
                seekTitle += this.getText(R.string.important);
                if (FuncApp.mSeekimp.equals("Y")) {
                    seekTitle += " On";
                } else {
                    seekTitle += " Off";
                }
            }
            if (FuncApp.mSeekcheck.equals("Y") || FuncApp.mSeekcheck.equals("N")) {

                if (!seekTitle.equals("")) {
                    seekTitle += " ";
                }
                seekTitle += this.getText(R.string.check);
                if (FuncApp.mSeekcheck.equals("Y")) {
                    seekTitle += " On";
                } else {
                    seekTitle += " Off";
                }
            }

            Memotag memotag = new Memotag();
            memotag.setRowid(-3L);
            memotag.setName(seekTitle);
            // The title row also carries the searched icon in its extetion field.
            memotag.setExtetion(FuncApp.mSeekicon);
            memonowdatas.add(memotag);

            // Comma-separated tags become one OR group, so a row matches any of them: a,b gives
            // (memotag.name = 'a' OR memotag.name = 'b').
            String tagWhere = "";
            if (!FuncApp.mSeekt.equals("")) {
                String[] tag = FuncApp.mSeekt.split(",");
                for (int i = 0; i < tag.length; ++i) {
                    if (!tagWhere.equals("")) {
                        tagWhere += " OR ";
                    }
                    tagWhere += "memotag.name = '" + escapeSql(tag[i]) + "'";
                }
                if (!tagWhere.equals("")) {
                    tagWhere = "(" + tagWhere + ")";
                }
            }
            // Each later criterion is joined with AND: the content must contain the text, the icon
            // must be equal, and important or check must be Y, or anything but Y when the flag is
            // N.
            String  where = tagWhere;
            if (!FuncApp.mSeekm.equals("")) {
                if (!where.equals("")) {
                    where += " AND ";
                }
                where += "(memo.content like '%"+escapeSql(FuncApp.mSeekm)+"%')";
            }
            if (!FuncApp.mSeekicon.equals("")) {
                if (!where.equals("")) {
                    where += " AND ";
                }
                where += "(memo.icon = '"+escapeSql(FuncApp.mSeekicon)+"')";
            }

            if (FuncApp.mSeekimp.equals("Y") || FuncApp.mSeekimp.equals("N")) {
                if (!where.equals("")) {
                    where += " AND ";
                }
                if (FuncApp.mSeekimp.equals("Y")) {
                    where += "(memo.important = 'Y')";
                }
                else {
                    where += "(memo.important <> 'Y')";
                }
            }
            if (FuncApp.mSeekcheck.equals("Y") || FuncApp.mSeekcheck.equals("N")) {
                if (!where.equals("")) {
                    where += " AND ";
                }
                if (FuncApp.mSeekcheck.equals("Y")) {
                    where += "(memo.checka = 'Y')";
                }
                else {
                    where += "(memo.checka <> 'Y')";
                }
            }

            // The whole condition is wrapped in parentheses; with no criteria at all it stays an
            // empty string.
            if (!where.equals("")) {
                where = "(" + where + ")";
            }
            datas = mMemotagDao.listTag(where,null);

        }

        // lhiduke and lname hold the previous row's date and tag name; @*@ is a sentinel that
        // forces a tag header.
        String  lname = "@*@";
        String  lhiduke = "";
        for (Memotag data : datas) {
            // A new date adds a date header with the weekday name and resets lname, so the first
            // tag under every date also gets a header. DAY_OF_WEEK runs from 1 to 7, starting on
            // Sunday, so weekno - 1 is the array index.
            if (!lhiduke.equals(data.getHiduke())) {
                mTmpcal = UtilString.toCalendar(data.getFromy(),data.getFromm(),data.getFromd(),mTmpcal);
                int weekno = mTmpcal.get(Calendar.DAY_OF_WEEK);
                Memotag memotag = new Memotag();
                memotag.setRowid(-1L);
                memotag.setHiduke(data.getHiduke() + " ("
                        + this.getText(ConstApp.WEEKNANME[weekno - 1]) + ")");
                memotag.setName(data.getName());
                memonowdatas.add(memotag);
                lname = "@*@";
            }
            // Example: rows on one day tagged A, A and B give a date header, an A header, two
            // rows, a B header and one row. A row with an empty tag name gets no tag header.
            if (!lname.equals(data.getName())) {
                Memotag memotag = new Memotag();
                memotag.setRowid(-2L);
                memotag.setHiduke(data.getHiduke());
                memotag.setName(data.getName());
                if (!data.getName().equals("")) {
                    memonowdatas.add(memotag);
                }
            }

            // Each memo is loaded by id so its content can go into the row's extetion field, which
            // costs one query per row.
            mMemo = mMemoDao.load(data.getMemoid());
            data.setExtetion(mMemo.getContent());
            memonowdatas.add(data);

            lhiduke = data.getHiduke();
            lname = data.getName();
        }

        mAdapter = new TagNoteAdapter(this, R.layout.tagnote_row,
                memonowdatas,mHiduke);

        // Binding to mViewNow means that after setData the page about to slide in receives the new
        // list, while the old page keeps its rows during the animation.
        mListView = (ListView) mViewNow.findViewById(R.id.ListView01);
        mListView.setEmptyView(mViewNow.findViewById(R.id.TextviewEmpty));
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(listOnItemClickListener);
        mListView.setOnTouchListener(flipperTouchListener);

        // A list holding only the title row means nothing was found; on a first launch this opens
        // TagEditActivity and finishes this activity.
        if (mBolFirst) {
            if (memonowdatas.size() <= 1) {
                Intent intent = new Intent(mContext,
                        TagEditActivity.class);
                this.startActivityForResult(intent, 1);

                this.finish();
            }
        }
        // Cleared so later rebuilds never redirect.
        mBolFirst = false;

    }


    /**
     * The direction argument takes one of NEXTCAL, PREVCAL or INICAL.
     */
    public void setData(int direction) {
        // The pages are swapped before loading, so setList fills the incoming page and the
        // outgoing one keeps its contents.
        if (direction != INICAL) {
            if (mViewNow == mViewcal1) {
                mViewNow = mViewcal2;
            }
            else {
                mViewNow = mViewcal1;
            }
        }
        if (mMode == MODE_TUKI) {
            // Example: month 12 plus one gives 13, so the year goes up and month becomes 1; month
            // 1 minus one gives 0, so the year goes down and month becomes 12.
            if (direction == NEXTCAL) {
                month = month + 1;
                day = 1;
                if (month >= 13) {
                    year = year + 1;
                    month = 1;
                }
            }
            if (direction == PREVCAL) {
                month = month - 1;
                day = 1;
                if (month <= 0) {
                    year = year - 1;
                    month = 12;
                }
            }
        }
        else if (mMode == MODE_TAG) {
            // Pick the next tag after the current one in sort,name order, wrapping to the first
            // tag when none follows. If the tag table is empty, mSeek stays as it was.
            String sort = String.valueOf(mTagDao.load("name = ?", new String[]{mSeek}).getSort());
            if (direction == NEXTCAL) {
                // The next tag has a higher sort, or the same sort and a later name; the first
                // result in sort,name order is the nearest one.
                String where = "sort > ? OR (sort = ? AND name > ?)";
                List<Tag> data = mTagDao.list(where,new String[]{sort, sort, mSeek}
                        ,"sort,name");
                if (data.size() <= 0) {
                    data = mTagDao.list(null,null
                            ,"sort,name");
                    if (data.size() > 0) {
                        mSeek = data.get(0).getName();
                    }
                }
                else {
                    mSeek = data.get(0).getName();
                }
            }

            // This mirrors NEXTCAL with the order reversed. It wraps to the last tag when no tag
            // comes before the current one.
            if (direction == PREVCAL) {
                String where = "sort < ? OR (sort = ? AND name < ?)";
                List<Tag> data = mTagDao.list(where,new String[]{sort, sort, mSeek}
                        ,"sort DESC ,name DESC");
                if (data.size() <= 0) {
                    data = mTagDao.list(null,null
                            ,"sort DESC ,name DESC");
                    if (data.size() > 0) {
                        mSeek = data.get(0).getName();
                    }
                }
                else {
                    mSeek = data.get(0).getName();
                }
            }

        }

        // Rebuilds for the new month or tag; in the two search modes only the page swaps and the
        // same query runs again.
        this.setList();
    }


    /**
     * Stores the checkbox state in FuncApp.mIsCheck and the check_key preference, then asks the
     * adapter to redraw its rows. commit writes the preference synchronously.
     */
    private View.OnClickListener checkClickListener =
        new View.OnClickListener() {
            public void onClick(View v) {
                if (mIsRadioUpdate) {
                    UtilEtc.exeVibrator(TaglistActivity.this, FuncApp.mIsVibrate);
                    if (((CheckBox) v).isChecked()) {
                        FuncApp.mIsCheck = true;
                    }
                    else {
                        FuncApp.mIsCheck = false;
                    }
                    sharedPreferences = PreferenceManager.getDefaultSharedPreferences(TaglistActivity.this);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("check_key", FuncApp.mIsCheck);
                    editor.commit();
                    mAdapter.notifyDataSetChanged();
                }
            }
        };

    /**
     * Detects a horizontal swipe from the down and up positions and turns it into a month or tag
     * step with a slide animation; vertical moves trigger nothing.
     */
    private View.OnTouchListener flipperTouchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            boolean isFlipper = v instanceof ViewFlipperExt;
            // The swipe distance in pixels comes from FuncApp.mTouchsensitivity: 1 to 5 give 10,
            // 15, 25, 30 and 40, and any other value keeps 25.
            int dragtouchThreshold = 25;
            if (FuncApp.mTouchsensitivity == 1) { dragtouchThreshold = 10; }
            else if (FuncApp.mTouchsensitivity == 2) { dragtouchThreshold = 15; }
            else if (FuncApp.mTouchsensitivity == 3) { dragtouchThreshold = 25; }
            else if (FuncApp.mTouchsensitivity == 4) { dragtouchThreshold = 30; }
            else if (FuncApp.mTouchsensitivity == 5) { dragtouchThreshold = 40; }

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastTouchX = event.getX();
                    lastTouchY = event.getY();
                    break;

                case MotionEvent.ACTION_UP:
                    float currentX = event.getX();
                    float currentY = event.getY();
                    // 1: up, 2: down, 3: right (previous), 4: left (next)
                    int command = 0;

                    // Vertical checks run first, and a horizontal move past the threshold replaces
                    // them only when it is the larger move. With a threshold of 25, a down at
                    // (100,100) and an up at (160,130) first set 2 for a dy of 30; the dx of 60 is
                    // larger, so the command becomes 3, a previous step.
                    if (lastTouchY > currentY
                            && lastTouchY - currentY > dragtouchThreshold) {
                        command = 1;
                    }
                    if (lastTouchY < currentY
                            && currentY - lastTouchY > dragtouchThreshold) {
                        command = 2;
                    }
                    if (lastTouchX < currentX
                            && currentX - lastTouchX > dragtouchThreshold) {
                        if (command == 0) {
                            command = 3;
                        }
                        else if (Math.abs(currentX-lastTouchX) > Math.abs(currentY-lastTouchY)) {
                            command = 3;
                        }
                    }
                    if (lastTouchX > currentX
                            && lastTouchX - currentX > dragtouchThreshold) {
                        if (command == 0) {
                            command = 4;
                        }
                        else if (Math.abs(currentX-lastTouchX) > Math.abs(currentY-lastTouchY)) {
                            command = 4;
                        }
                    }

                    // A right swipe steps back: set the slide animations, load the data, then
                    // flip.
                    if (command == 3) {
                        mFlipper.setInAnimation(Kubun.inFromLeft);
                        mFlipper.setOutAnimation(Kubun.outToRight);
                        setData(PREVCAL);
                        mFlipper.showPrevious();
                        return isFlipper;
                    }
                    else if (command == 4) {
                        mFlipper.setInAnimation(Kubun.inFromRight);
                        mFlipper.setOutAnimation(Kubun.outToLeft);
                        setData(NEXTCAL);
                        mFlipper.showNext();
                        return isFlipper;
                    }
                    break;
            }
            // Returns true only when the touched view is the flipper itself, so the list and the
            // pages still handle their own taps and scrolls.
            return isFlipper;
        }
    };


    private AdapterView.OnItemClickListener listOnItemClickListener =
            new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View v,
                                        int position, long id) {
                    // Checks the position against the adapter size; only rows with a rowid of 0 or
                    // more are entries, so header rows do nothing.
                    if (mAdapter.getCount() > position) {
                        Memotag data = mAdapter.getItem(position);
                        if (data.getRowid() >= 0) {
                            UtilEtc.exeVibrator(TaglistActivity.this, FuncApp.mIsVibrate);
                            mMemotag = data;
                            mMemo = mMemotag.getMemo();
                            // mMemo is reloaded from the database by id, and the share button uses
                            // it; the dialog fields below read the memo carried by the row.
                            mMemo = mMemoDao.load(mMemo.getRowid());
                            mDialog = new Dialog(TaglistActivity.this);
                            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            mDialog.setContentView(R.layout.dialogtagview);

                            Button btnnote = (Button) mDialog.findViewById(R.id.btn_edit);
                            btnnote.setOnClickListener(editnoteClickListener);
                            Button btnshare = (Button) mDialog.findViewById(R.id.btn_share);
                            btnshare.setOnClickListener(shareClickListener);

                            TextView edttitle = (TextView) mDialog.findViewById(R.id.edit_tag);
                            LinedTextView edtcontent = (LinedTextView) mDialog.findViewById(R.id.edit_content);

                            ImageView imgImp = (ImageView) mDialog.findViewById(R.id.image_Imp);
                            ImageView imgIcon = (ImageView) mDialog.findViewById(R.id.image_icon);

                            edttitle.setText(mMemotag.getMemo().getTitle());
                            edtcontent.setText(mMemotag.getMemo().getContent());
                            // The star background appears only when important is Y; resource 0
                            // clears it.
                            if (mMemotag.getMemo().getImportant().equals("Y")) {
                                imgImp.setBackgroundResource(R.drawable.star);
                            }
                            else {
                                imgImp.setBackgroundResource(0);
                            }
                            if (mMemotag.getMemo().getIcon().equals("")) {
                                imgIcon.setImageResource(0);
                            }
                            else {
                                // The icon string is used as a drawable resource name;
                                // getIdentifier returns 0 when nothing matches, which leaves no
                                // image.
                                imgIcon.setImageResource(TaglistActivity.this.getResources().getIdentifier(
                                        mMemotag.getMemo().getIcon(), "drawable", getPackageName()));
                            }

                            mDialog.show();

                        }

                    }
                }
            };

    /**
     * Passes the tapped row to TagEditActivity with request code 1, so onActivityResult reloads
     * the list on return, and then closes the dialog.
     */
    private View.OnClickListener editnoteClickListener =
            new View.OnClickListener() {
                public void onClick(View v) {
                    UtilEtc.exeVibrator(TaglistActivity.this, FuncApp.mIsVibrate);
                    Intent intent = new Intent(TaglistActivity.this,
                            TagEditActivity.class);
                    intent.putExtra("KEY_MEMOTAG", mMemotag);
                    TaglistActivity.this.startActivityForResult(intent, 1);

                    mDialog.dismiss();
                }
            };

    /**
     * Sends the title and content, joined by the system line separator, as plain text to any
     * ACTION_SEND handler.
     */
    private View.OnClickListener shareClickListener =
        new View.OnClickListener() {
            public void onClick(View v) {
                UtilEtc.exeVibrator(TaglistActivity.this, FuncApp.mIsVibrate);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, mMemo.getTitle()+System.getProperty("line.separator")+mMemo.getContent());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        };

    private View.OnClickListener cancelDialogClickListener =
            new View.OnClickListener() {
                public void onClick(View v) {
                    mDialogEver.dismiss();
                }
            };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1, used by the edit launches, triggers a reload. The first visible
        // position and its top offset are saved before setList and restored after it, so the list
        // stays in place. Any exception skips the reload, for example when the list has no visible
        // child and getChildAt returns null.
        if (requestCode == 1) {
            try {
                int listposition = mListView.getFirstVisiblePosition();
                View firstRow=mListView.getChildAt(0);
                int itemTop=firstRow.getTop();
                this.setList();
                mListView.setSelectionFromTop(listposition, itemTop);
            } catch (Exception e) {}
        }
    }
}
