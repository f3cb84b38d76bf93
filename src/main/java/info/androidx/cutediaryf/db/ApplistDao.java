/*
 * Maps Applist to table applist through DaoSupport: list passes filters and ordering to query,
 * save inserts or updates by rowid, delete removes by rowid. fromCursor and toValues must name the
 * same columns, and icond is left out of both.
 */
package info.androidx.cutediaryf.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.List;

/** Access to table applist. */
public class ApplistDao extends DaoSupport<Applist> {

    public ApplistDao(Context context) {
        super(context, "applist");
    }

    public List<Applist> list(String where, String[] args, String orderBy) {
        return query(where, args, orderBy);
    }

    public Applist save(Applist e) {
        return insertOrUpdate(e);
    }

    public void delete(Applist e) {
        // An entity never saved (rowid null) deletes nothing.
        deleteById(e.getRowid());
    }

    @Override
    Applist fromCursor(Cursor c) {
        Applist e = new Applist();
        e.setRowid(getLong(c, "_id"));
        e.setPackagen(getString(c, "packagen"));
        e.setClassn(getString(c, "classn"));
        e.setName(getString(c, "name"));
        e.setIcon(getString(c, "icon"));
        e.setNosort(getInt(c, "nosort"));
        return e;
    }

    @Override
    ContentValues toValues(Applist e) {
        ContentValues cv = new ContentValues();
        put(cv, "packagen", e.getPackagen());
        put(cv, "classn", e.getClassn());
        put(cv, "name", e.getName());
        put(cv, "icon", e.getIcon());
        // nosort is an int, so it goes to cv.put directly; the put helper that turns null into ""
        // covers strings only.
        cv.put("nosort", e.getNosort());
        return cv;
    }

    @Override
    Long rowidOf(Applist e) {
        return e.getRowid();
    }

    @Override
    void setRowidOf(Applist e, Long rowid) {
        e.setRowid(rowid);
    }
}
