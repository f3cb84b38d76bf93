/*
 * Reads and saves tag rows through the shared DaoSupport helpers. load never returns null and
 * gives an empty Tag when no row matches.
 */
package info.androidx.cutediaryf.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.List;

/** Access to table tag. */
public class TagDao extends DaoSupport<Tag> {

    public TagDao(Context context) {
        super(context, "tag");
    }

    public List<Tag> list(String where, String[] args, String orderBy) {
        return query(where, args, orderBy);
    }

    /** The first matching row, or an empty Tag (rowid null) when none. */
    public Tag load(String where, String[] args) {
        Tag e = first(where, args);
        // Callers tell the empty case by a null getRowid(), because an empty Tag otherwise looks
        // like a real one with name "" and sort and cnt 0.
        return e == null ? new Tag() : e;
    }

    public Tag save(Tag e) {
        return insertOrUpdate(e);
    }

    @Override
    Tag fromCursor(Cursor c) {
        Tag e = new Tag();
        e.setRowid(getLong(c, "_id"));
        e.setName(getString(c, "name"));
        e.setSort(getInt(c, "sort"));
        e.setCnt(getInt(c, "cnt"));
        return e;
    }

    @Override
    ContentValues toValues(Tag e) {
        // All three columns are written on every save. _id is never put here and travels only
        // through rowidOf and setRowidOf.
        ContentValues cv = new ContentValues();
        put(cv, "name", e.getName());
        cv.put("sort", e.getSort());
        cv.put("cnt", e.getCnt());
        return cv;
    }

    @Override
    Long rowidOf(Tag e) {
        return e.getRowid();
    }

    @Override
    void setRowidOf(Tag e, Long rowid) {
        e.setRowid(rowid);
    }
}
