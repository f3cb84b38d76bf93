/*
 * Maps Jikanwari to table jikanwari through DaoSupport with list, load by rowid, save and delete.
 * load returns null for a null or unknown rowid rather than a blank entity, so callers must check
 * for null. save inserts when rowid is null and writes the new rowid back into the same object.
 */
package info.androidx.cutediaryf.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.List;

/** Access to table jikanwari. */
public class JikanwariDao extends DaoSupport<Jikanwari> {

    public JikanwariDao(Context context) {
        super(context, "jikanwari");
    }

    public List<Jikanwari> list(String where, String[] args, String orderBy) {
        return query(where, args, orderBy);
    }

    /** The row with this rowid, or null. */
    public Jikanwari load(Long rowid) {
        return byId(rowid);
    }

    public Jikanwari save(Jikanwari e) {
        return insertOrUpdate(e);
    }

    public void delete(Jikanwari e) {
        // An unsaved cell (rowid null) is ignored.
        deleteById(e.getRowid());
    }

    @Override
    Jikanwari fromCursor(Cursor c) {
        Jikanwari e = new Jikanwari();
        e.setRowid(getLong(c, "_id"));
        e.setPattern(getString(c, "pattern"));
        e.setWeek(getString(c, "week"));
        e.setJigen(getString(c, "jigen"));
        e.setSubject(getString(c, "subject"));
        e.setRoom(getString(c, "room"));
        e.setTani(getString(c, "tani"));
        return e;
    }

    @Override
    ContentValues toValues(Jikanwari e) {
        ContentValues cv = new ContentValues();
        // The same six columns that fromCursor reads, minus _id.
        put(cv, "pattern", e.getPattern());
        put(cv, "week", e.getWeek());
        put(cv, "jigen", e.getJigen());
        put(cv, "subject", e.getSubject());
        put(cv, "room", e.getRoom());
        put(cv, "tani", e.getTani());
        return cv;
    }

    @Override
    Long rowidOf(Jikanwari e) {
        return e.getRowid();
    }

    @Override
    void setRowidOf(Jikanwari e, Long rowid) {
        e.setRowid(rowid);
    }
}
