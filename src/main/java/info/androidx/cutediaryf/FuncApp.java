/*
 * Keeps the app's settings in static fields that every screen reads, and builds the texts shown
 * for a day's health, period and mood entries. getSharedPreferences must run before the fields are
 * relied on; until then they hold the defaults written here. The preference readers accept numbers
 * stored either as ints or as strings. The text builders treat null and blank values alike and
 * join only the items that are present.
 */
package info.androidx.cutediaryf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import info.androidx.cutediaryf.db.Code;
import info.androidx.cutediaryf.db.CodeDao;
import info.androidx.cutediaryf.db.Dayevent;

/**
 * App-wide settings kept in static fields, filled from the shared preferences by
 * getSharedPreferences, and the texts built from a day's health entries.
 */
public class FuncApp {

    // Preference keys of the settings screen
    private static final String KEY_VIBRATE = "vibrate_key";
    private static final String KEY_PASSWORD = "password_key";
    private static final String KEY_OPENEND = "isopenend_key";
    private static final String KEY_ALLORONE = "isallorone_key";
    private static final String KEY_PET = "pet_key";
    private static final String KEY_STARTWEEK = "startweek_key";
    private static final String KEY_TOUCH = "touchsensitivity_key";
    private static final String KEY_WEEKTITLECOLOR = "weektitlecolor_key";
    private static final String KEY_WEEKTITLESUNCOLOR = "weektitlesuncolor_key";
    private static final String KEY_WEEKTITLESATCOLOR = "weektitlesatcolor_key";
    private static final String KEY_24HOURS = "is24hours_key";
    private static final String KEY_ALERMVIBRATOR = "alermvibrator_key";
    private static final String KEY_SELECTSOUND = "selectsound_key";
    private static final String KEY_CHARSIZE = "charsize_key";
    private static final String KEY_GRAPHTAION = "graphtaion_key";
    // Keys written by the screens themselves
    private static final String KEY_CHECK = "check_key";
    private static final String KEY_SEEKT = "seekt_key";
    private static final String KEY_SEEKM = "seekm_key";
    private static final String KEY_SEEKIMP = "seekimp_key";
    private static final String KEY_SEEKCHECK = "seekcheck_key";
    private static final String KEY_SEEKICON = "seekicon_key";
    /**
     * The pattern name and the four timetable keys below are used with the pattern number
     * appended, e.g. "mJikanYoubiFrom2".
     */
    private static final String KEY_PATTERN = "mPattern";
    private static final String KEY_PATTERNNAME = "mPatternName";
    private static final String KEY_YOUBIFROM = "mJikanYoubiFrom";
    private static final String KEY_YOUBITO = "mJikanYoubiTo";
    private static final String KEY_JIGENFROM = "mJikanJigenFrom";
    private static final String KEY_JIGENTO = "mJikanJigenTo";

    /** Vibrate on taps. */
    public static boolean mIsVibrate = false;
    /** Start-up password, "" for none. */
    public static String mPassword = "";
    /** Passed to the ads library when the top screen is left. */
    public static boolean mIsOpenEnd = false;
    /** True: every person's entries; false: only those of mPet. */
    public static boolean mIsAllorOne = true;
    /** Code.nocode of the chosen person. */
    public static int mPet = 0;
    /** First weekday of the week view, 0 = Sunday .. 6 = Saturday. */
    public static int mStartweek_key = 0;
    /** Swipe sensitivity 1..5 (higher needs a longer swipe). */
    public static int mTouchsensitivity = 3;
    /** Colours of the weekday titles. */
    public static int mFont_WeekTitleColor = Color.BLACK;
    public static int mFont_WeekTitleSunColor = Color.RED;
    public static int mFont_WeekTitleSatColor = Color.BLUE;
    /** Show times in 24 hour form. */
    public static boolean mIs24Hours = true;
    /** Reminder vibration in seconds, 0 for none. */
    public static int mAlermVibrator = 1;
    /** Reminder sound number, 0 for none. */
    public static int mSelectSound = 0;
    /** Note lists: show the check boxes. */
    public static boolean mIsCheck = true;
    /** Saved note search: tags, text, important ("Y"/"N"/""), checked ("Y"/"N"/""), icon. */
    public static String mSeekt = "";
    public static String mSeekm = "";
    public static String mSeekimp = "";
    public static String mSeekcheck = "";
    public static String mSeekicon = "";
    /** Note text size step, 0 keeps the layout sizes; each step adds 2sp. */
    public static int mCharsize = 0;
    /** Temperature graph option read by GraphView. */
    public static boolean mIsGraphTaion = false;
    /** Drawable names offered as note icons. */
    public static List<String> mImageList = new ArrayList<String>(Arrays.asList(
            "mark_star", "mark_heart", "mark_note", "mark_flower", "mark_sun", "mark_moon"));
    /** Current timetable pattern "1".."3" and its name. */
    public static String mPattern = "1";
    public static String mPatternName = "";
    /** Timetable range of the current pattern: weekdays 1..7 (1 = Sunday), periods 1..10. */
    public static int mJikanYoubiFrom = 2;
    public static int mJikanYoubiTo = 6;
    public static int mJikanJigenFrom = 1;
    public static int mJikanJigenTo = 6;

    /** Handed to the ads library as the app's object. */
    public FuncApp() {
    }

    /**
     * Reads every setting from the preferences into the static fields. Numbers may be stored
     * as strings (list preferences) or as ints; values that cannot be read keep the default.
     */
    public static void getSharedPreferences(SharedPreferences sharedPreferences, Context context) {
        // Values whose stored type may differ are read from the getAll map instead of typed
        // getters, which throw when the stored type differs; the flags are read with getBoolean.
        Map<String, ?> all = sharedPreferences.getAll();

        mIsVibrate = sharedPreferences.getBoolean(KEY_VIBRATE, false);
        mPassword = getStr(all, KEY_PASSWORD, "");
        mIsOpenEnd = sharedPreferences.getBoolean(KEY_OPENEND, false);
        mIsAllorOne = sharedPreferences.getBoolean(KEY_ALLORONE, true);
        mPet = getInt(all, KEY_PET, 0);
        mStartweek_key = getInt(all, KEY_STARTWEEK, 0);
        mTouchsensitivity = getInt(all, KEY_TOUCH, 3);
        mFont_WeekTitleColor = getInt(all, KEY_WEEKTITLECOLOR, Color.BLACK);
        mFont_WeekTitleSunColor = getInt(all, KEY_WEEKTITLESUNCOLOR, Color.RED);
        mFont_WeekTitleSatColor = getInt(all, KEY_WEEKTITLESATCOLOR, Color.BLUE);
        mIs24Hours = sharedPreferences.getBoolean(KEY_24HOURS, true);
        // Negative stored values are raised to 0, the off value.
        mAlermVibrator = Math.max(0, getInt(all, KEY_ALERMVIBRATOR, 1));
        mSelectSound = Math.max(0, getInt(all, KEY_SELECTSOUND, 0));
        mIsCheck = sharedPreferences.getBoolean(KEY_CHECK, true);
        mSeekt = getStr(all, KEY_SEEKT, "");
        mSeekm = getStr(all, KEY_SEEKM, "");
        mSeekimp = getStr(all, KEY_SEEKIMP, "");
        mSeekcheck = getStr(all, KEY_SEEKCHECK, "");
        mSeekicon = getStr(all, KEY_SEEKICON, "");
        mCharsize = Math.max(0, getInt(all, KEY_CHARSIZE, 0));
        mIsGraphTaion = sharedPreferences.getBoolean(KEY_GRAPHTAION, false);

        // Parsing and re-printing normalises the pattern, e.g. a stored "01" becomes "1", and an
        // unreadable value falls back to 1.
        mPattern = String.valueOf(getInt(all, KEY_PATTERN, 1));
        // Each pattern has its own name; an empty name falls back to a formatted default holding
        // the pattern number.
        mPatternName = getStr(all, KEY_PATTERNNAME + mPattern, "");
        if (mPatternName.equals("")) {
            mPatternName = context.getString(R.string.funcapp_patternname, mPattern);
        }
        // With 1 = Sunday, the defaults cover Monday to Friday and periods 1 to 6.
        mJikanYoubiFrom = getInt(all, KEY_YOUBIFROM + mPattern, 2);
        mJikanYoubiTo = getInt(all, KEY_YOUBITO + mPattern, 6);
        mJikanJigenFrom = getInt(all, KEY_JIGENFROM + mPattern, 1);
        mJikanJigenTo = getInt(all, KEY_JIGENTO + mPattern, 6);
    }

    /** The Code row of mPet; an empty Code (rowid null) when there is none. */
    public static Code getNowCode(Context context) {
        // A new DAO is made on every call.
        CodeDao codeDao = new CodeDao(context);
        Code code = codeDao.load("nocode = ?", new String[] {String.valueOf(mPet)});
        // A missing row gives a new empty Code, so callers never get null.
        if (code == null) {
            code = new Code();
        }
        return code;
    }

    /**
     * The day's health values as text, e.g. "Weight 52.0kg / 51.8kg Pulse 68bpm".
     * isLong puts each item on its own line instead of separating them by spaces.
     * Empty when the day holds no value.
     */
    public static StringBuffer getHealthContent(Context context, Dayevent dayevent, boolean isLong) {
        // Returned as a StringBuffer so callers can add more text after it.
        StringBuffer sb = new StringBuffer();
        if (dayevent == null) {
            return sb;
        }
        // The separator goes only between items, so a single item has neither a leading nor a
        // trailing separator.
        String sep = isLong ? "\n" : " ";
        addPair(sb, sep, context.getString(R.string.funcapp_weight),
                context.getString(R.string.funcapp_unit_weight),
                dayevent.getWeight1(), dayevent.getWeight2());
        addPair(sb, sep, context.getString(R.string.funcapp_bodyfat),
                context.getString(R.string.funcapp_unit_bodyfat),
                dayevent.getBodyfatper(), dayevent.getBodyfatper2());
        addPair(sb, sep, context.getString(R.string.funcapp_taion),
                context.getString(R.string.funcapp_unit_taion),
                dayevent.getTaion1(), dayevent.getTaion2());
        // Blood pressure has no unit, and each reading is already formatted, e.g. 120/80 and 118
        // with no low value give "120/80 / 118/-".
        addPair(sb, sep, context.getString(R.string.funcapp_ketuatu), "",
                bloodPressure(dayevent.getKetuatu11(), dayevent.getKetuatu12()),
                bloodPressure(dayevent.getKetuatu21(), dayevent.getKetuatu22()));
        addPair(sb, sep, context.getString(R.string.funcapp_myaku),
                context.getString(R.string.funcapp_unit_myaku),
                dayevent.getMyaku1(), dayevent.getMyaku2());
        // Sleeping time has a single value, so its second value is always empty.
        addPair(sb, sep, context.getString(R.string.funcapp_sleepingtime),
                context.getString(R.string.funcapp_unit_sleepingtime),
                dayevent.getSleepingtime(), "");
        return sb;
    }

    /**
     * The day's period, ovulation and love-day marks as text (e.g. "Period Ovulation").
     * isLong puts each item on its own line. Empty when none is set.
     */
    public static StringBuffer getPeriodContent(Context context, Dayevent dayevent, boolean isLong) {
        StringBuffer sb = new StringBuffer();
        if (dayevent == null) {
            return sb;
        }
        String sep = isLong ? "\n" : " ";
        // "Y".equals is used so that a null field counts as not set.
        if ("Y".equals(dayevent.getSeiri())) {
            append(sb, sep, context.getString(R.string.funcapp_seiri));
        }
        if ("Y".equals(dayevent.getHairan())) {
            append(sb, sep, context.getString(R.string.funcapp_hairan));
        }
        if ("Y".equals(dayevent.getSex())) {
            append(sb, sep, context.getString(R.string.funcapp_sex));
        }
        return sb;
    }

    /**
     * The day's mood as stars (mood "3" gives three filled and two empty stars), then the
     * diary text on the next line. Empty when the day has neither.
     */
    public static String outKibunString(Dayevent dayevent) {
        if (dayevent == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        String kibun = trim(dayevent.getKibun());
        // Only a single digit from 1 to 5 shows stars; values such as "0" or "10" show none.
        if (kibun.length() == 1 && kibun.charAt(0) >= '1' && kibun.charAt(0) <= '5') {
            int level = kibun.charAt(0) - '0';
            for (int i = 1; i <= 5; i++) {
                // Filled stars up to the level, then empty ones: "3" gives ★★★☆☆.
                sb.append(i <= level ? '\u2605' : '\u2606');
            }
        }
        String content = dayevent.getContent() == null ? "" : dayevent.getContent();
        // A diary of only spaces is skipped, but a non-blank diary is appended untrimmed.
        if (!content.trim().equals("")) {
            if (sb.length() > 0) {
                sb.append("\n");
            }
            sb.append(content);
        }
        return sb.toString();
    }

    /** Plain text shown as HTML: special characters escaped and line breaks kept. */
    public static CharSequence changeHtml(Context context, String str) {
        if (str == null) {
            return "";
        }
        // Escaping comes first so the inserted br tags stay markup. CRLF becomes LF before the
        // break replacement, so each Windows line break gives one br with no stray carriage
        // return.
        String html = TextUtils.htmlEncode(str).replace("\r\n", "\n").replace("\n", "<br>");
        // This Html.fromHtml overload with flags needs API 24 or later.
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }

    // ------------------------------------------------------------------------------------
    // Text helpers

    /** Appends "label v1unit / v2unit" (only the values present); nothing when both are empty. */
    private static void addPair(StringBuffer sb, String sep, String label, String unit,
                                String value1, String value2) {
        // Example: "Weight", "kg", "52.0", "" gives "Weight 52.0kg"; with "51.8" as well it gives
        // "Weight 52.0kg / 51.8kg".
        String v1 = trim(value1);
        String v2 = trim(value2);
        if (v1.equals("") && v2.equals("")) {
            return;
        }
        StringBuilder item = new StringBuilder(label).append(" ");
        if (!v1.equals("")) {
            item.append(v1).append(unit);
        }
        if (!v2.equals("")) {
            if (!v1.equals("")) {
                item.append(" / ");
            }
            item.append(v2).append(unit);
        }
        append(sb, sep, item.toString());
    }

    /** "high/low" of a blood pressure reading, "-" for a missing half; "" when both are empty. */
    private static String bloodPressure(String high, String low) {
        // Example: "120" and "" give "120/-"; blank halves count as missing after trimming.
        String h = trim(high);
        String l = trim(low);
        if (h.equals("") && l.equals("")) {
            return "";
        }
        return (h.equals("") ? "-" : h) + "/" + (l.equals("") ? "-" : l);
    }

    private static void append(StringBuffer sb, String sep, String item) {
        if (sb.length() > 0) {
            sb.append(sep);
        }
        sb.append(item);
    }

    private static String trim(String str) {
        return str == null ? "" : str.trim();
    }

    // ------------------------------------------------------------------------------------
    // Preference readers

    private static String getStr(Map<String, ?> all, String key, String def) {
        // Any stored type becomes text through toString, e.g. a stored int 3 gives "3".
        Object value = all.get(key);
        if (value == null) {
            return def;
        }
        return value.toString();
    }

    /**
     * Numbers of any width are truncated to int. Strings are trimmed and parsed, so " 5 " gives 5
     * and "abc" gives def. A missing key or a boolean also gives def.
     */
    private static int getInt(Map<String, ?> all, String key, int def) {
        Object value = all.get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
        return def;
    }
}
