/*
 * Maps Dayevent to table dayevent through DaoSupport: list filters and sorts, load returns one
 * matching row or a blank entity, and save inserts or updates by rowid. fromCursor and toValues
 * cover the same nineteen columns, so a column added to the table must be added to both and to
 * Dayevent.
 */
package info.androidx.cutediaryf.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.List;

/** Access to table dayevent. */
public class DayeventDao extends DaoSupport<Dayevent> {

    public DayeventDao(Context context) {
        super(context, "dayevent");
    }

    public List<Dayevent> list(String where, String[] args, String orderBy) {
        return query(where, args, orderBy);
    }

    /** The first matching row, or an empty Dayevent (rowid null) when none. */
    public Dayevent load(String where, String[] args) {
        // A missing row gives a fresh Dayevent with rowid null, so loading a new day and saving it
        // inserts the row, and a second save updates it because insertOrUpdate wrote the new rowid
        // back.
        Dayevent e = first(where, args);
        return e == null ? new Dayevent() : e;
    }

    public Dayevent save(Dayevent e) {
        return insertOrUpdate(e);
    }

    @Override
    Dayevent fromCursor(Cursor c) {
        Dayevent e = new Dayevent();
        // _id is read into rowid so that a loaded entity saves as an update.
        e.setRowid(getLong(c, "_id"));
        e.setHiduke(getString(c, "hiduke"));
        e.setWeight1(getString(c, "weight1"));
        e.setWeight2(getString(c, "weight2"));
        e.setBodyfatper(getString(c, "bodyfatper"));
        e.setBodyfatper2(getString(c, "bodyfatper2"));
        e.setTaion1(getString(c, "taion1"));
        e.setTaion2(getString(c, "taion2"));
        e.setKetuatu11(getString(c, "ketuatu11"));
        e.setKetuatu12(getString(c, "ketuatu12"));
        e.setKetuatu21(getString(c, "ketuatu21"));
        e.setKetuatu22(getString(c, "ketuatu22"));
        e.setMyaku1(getString(c, "myaku1"));
        e.setMyaku2(getString(c, "myaku2"));
        e.setSleepingtime(getString(c, "sleepingtime"));
        e.setSex(getString(c, "sex"));
        e.setKibun(getString(c, "kibun"));
        e.setContent(getString(c, "content"));
        e.setSeiri(getString(c, "seiri"));
        e.setHairan(getString(c, "hairan"));
        return e;
    }

    @Override
    ContentValues toValues(Dayevent e) {
        // _id is left out: an insert lets SQLite assign it, and an update finds the row through
        // its where clause.
        ContentValues cv = new ContentValues();
        put(cv, "hiduke", e.getHiduke());
        put(cv, "weight1", e.getWeight1());
        put(cv, "weight2", e.getWeight2());
        put(cv, "bodyfatper", e.getBodyfatper());
        put(cv, "bodyfatper2", e.getBodyfatper2());
        put(cv, "taion1", e.getTaion1());
        put(cv, "taion2", e.getTaion2());
        put(cv, "ketuatu11", e.getKetuatu11());
        put(cv, "ketuatu12", e.getKetuatu12());
        put(cv, "ketuatu21", e.getKetuatu21());
        put(cv, "ketuatu22", e.getKetuatu22());
        put(cv, "myaku1", e.getMyaku1());
        put(cv, "myaku2", e.getMyaku2());
        put(cv, "sleepingtime", e.getSleepingtime());
        put(cv, "sex", e.getSex());
        put(cv, "kibun", e.getKibun());
        put(cv, "content", e.getContent());
        put(cv, "seiri", e.getSeiri());
        put(cv, "hairan", e.getHairan());
        return cv;
    }

    @Override
    Long rowidOf(Dayevent e) {
        return e.getRowid();
    }

    @Override
    void setRowidOf(Dayevent e, Long rowid) {
        e.setRowid(rowid);
    }
}
