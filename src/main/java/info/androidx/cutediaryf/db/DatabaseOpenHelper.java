package info.androidx.cutediaryf.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens CUTEDIARY.db and creates all tables on first use.
 * Dates are yyyy-MM-dd, times HH:mm, flags "Y" / "N" / "".
 */
public class DatabaseOpenHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "CUTEDIARY.db";
    /**
     * With the version at 1 and an empty onUpgrade, a schema change made here reaches only new
     * files, because an existing file never reruns onCreate.
     */
    private static final int DB_VERSION = 1;

    /** Text column, "" when not given. */
    private static final String T = " TEXT DEFAULT ''";
    /** Integer column, 0 when not given. */
    private static final String I = " INTEGER DEFAULT 0";

    /**
     * Each table has _id INTEGER PRIMARY KEY, which SQLite makes an alias of the rowid, so the id
     * returned by an insert is the row's _id.
     */
    private static final String[] CREATE_TABLES = {
        "CREATE TABLE applist (_id INTEGER PRIMARY KEY"
            + ", packagen" + T + ", classn" + T + ", name" + T + ", icon" + T
            + ", nosort" + I + ")",
        "CREATE TABLE todo (_id INTEGER PRIMARY KEY"
            + ", title" + T + ", content" + T + ", hiduke" + T
            + ", jikanfrom" + T + ", jikanto" + T + ", icon" + T
            + ", idpet" + I + ", idosirase" + I + ", delosirase" + T
            + ", sports" + T + ", priority" + T + ", checkm" + T + ", checka" + T
            + ", rhiduke" + T + ", rjikan" + T + ", idbunrui" + I
            + ", kazu" + T + ", kazu2" + T + ", kazu3" + T + ")",
        "CREATE TABLE osirase (_id INTEGER PRIMARY KEY"
            + ", title" + T + ", content" + T + ", idpet" + I
            + ", jikanfrom" + T + ", jikanto" + T + ", icon" + T + ", priority" + T
            + ", alarma" + T + ", alarmb" + T + ", alarmc" + T
            + ", jikana" + T + ", jikanb" + T + ", jikanc" + T
            + ", kubun" + T + ", week" + T + ", day" + I + ", nweek" + I
            + ", fromhiduke" + T + ", tohiduke" + T + ")",
        "CREATE TABLE dayevent (_id INTEGER PRIMARY KEY"
            + ", hiduke" + T + ", weight1" + T + ", weight2" + T
            + ", bodyfatper" + T + ", bodyfatper2" + T + ", taion1" + T + ", taion2" + T
            + ", ketuatu11" + T + ", ketuatu12" + T + ", ketuatu21" + T + ", ketuatu22" + T
            + ", myaku1" + T + ", myaku2" + T + ", sleepingtime" + T + ", sex" + T
            + ", kibun" + T + ", content" + T + ", seiri" + T + ", hairan" + T + ")",
        "CREATE TABLE code (_id INTEGER PRIMARY KEY"
            + ", nocode" + I + ", name" + T + ")",
        "CREATE TABLE sports (_id INTEGER PRIMARY KEY"
            + ", nocode" + I + ", name" + T
            + ", koumoku" + T + ", koumoku2" + T + ", koumoku3" + T
            + ", tani" + T + ", tani2" + T + ", tani3" + T + ")",
        "CREATE TABLE memo (_id INTEGER PRIMARY KEY"
            + ", title" + T + ", content" + T + ", hiduke" + T
            + ", important" + T + ", checka" + T + ", icon" + T + ")",
        "CREATE TABLE memotag (_id INTEGER PRIMARY KEY"
            + ", memoid" + I + ", name" + T + ", hiduke" + T + ")",
        "CREATE TABLE tag (_id INTEGER PRIMARY KEY"
            + ", name" + T + ", sort" + I + ", cnt" + I + ")",
        "CREATE TABLE jikanwari (_id INTEGER PRIMARY KEY"
            + ", pattern" + T + ", week" + T + ", jigen" + T
            + ", subject" + T + ", room" + T + ", tani" + T + ")",
    };

    /** Initial sports: name, then item / unit pairs. */
    private static final String[][] SPORTS = {
        {"Walking",  "Steps",    "steps", "Distance", "km", "Time",     "min"},
        {"Running",  "Distance", "km",    "Time",     "min", "Calories", "kcal"},
        {"Swimming", "Distance", "m",     "Time",     "min", "Calories", "kcal"},
        {"Cycling",  "Distance", "km",    "Time",     "min", "Calories", "kcal"},
    };

    public DatabaseOpenHelper(Context context) {
        // An unreadable file stays as it is and the error reaches the caller (TopActivity recovers it)
        super(context, DB_NAME, null, DB_VERSION, db -> { });
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        // Backups copy the file directly, so keep everything in the main file (no WAL).
        db.disableWriteAheadLogging();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Tables are created in array order inside the transaction SQLiteOpenHelper opens around
        // onCreate.
        for (String sql : CREATE_TABLES) {
            db.execSQL(sql);
        }
        for (int i = 0; i < SPORTS.length; i++) {
            String[] s = SPORTS[i];
            ContentValues cv = new ContentValues();
            cv.put("nocode", i + 1);
            cv.put("name", s[0]);
            // Pairs map in order: s[1]/s[2] to koumoku/tani, s[3]/s[4] to koumoku2/tani2,
            // s[5]/s[6] to koumoku3/tani3, so each SPORTS row needs seven entries.
            cv.put("koumoku", s[1]);
            cv.put("tani", s[2]);
            cv.put("koumoku2", s[3]);
            cv.put("tani2", s[4]);
            cv.put("koumoku3", s[5]);
            cv.put("tani3", s[6]);
            // insert returns -1 instead of throwing when a row fails, so creation still completes.
            db.insert("sports", null, cv);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists.
    }
}
