/*
 * Maps Memo to table memo through DaoSupport: load by rowid, save by insert or update, delete by
 * rowid. fromCursor and toValues must keep the same six columns, with _id handled only as rowid.
 */
package info.androidx.cutediaryf.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/** Access to table memo. */
public class MemoDao extends DaoSupport<Memo> {

    public MemoDao(Context context) {
        super(context, "memo");
    }

    /** The row with this rowid, or null. */
    public Memo load(Long rowid) {
        // A null or unknown rowid returns null.
        return byId(rowid);
    }

    public Memo save(Memo e) {
        // After an insert the passed Memo itself carries the new rowid; the same object is
        // returned.
        return insertOrUpdate(e);
    }

    /** Deletes the memo row only; MemotagDao.delete(Memo) removes its tags. */
    public void delete(Memo e) {
        deleteById(e.getRowid());
    }

    @Override
    Memo fromCursor(Cursor c) {
        Memo e = new Memo();
        e.setRowid(getLong(c, "_id"));
        e.setTitle(getString(c, "title"));
        e.setContent(getString(c, "content"));
        e.setHiduke(getString(c, "hiduke"));
        e.setImportant(getString(c, "important"));
        e.setChecka(getString(c, "checka"));
        e.setIcon(getString(c, "icon"));
        return e;
    }

    @Override
    ContentValues toValues(Memo e) {
        ContentValues cv = new ContentValues();
        put(cv, "title", e.getTitle());
        put(cv, "content", e.getContent());
        put(cv, "hiduke", e.getHiduke());
        put(cv, "important", e.getImportant());
        put(cv, "checka", e.getChecka());
        put(cv, "icon", e.getIcon());
        return cv;
    }

    @Override
    Long rowidOf(Memo e) {
        return e.getRowid();
    }

    @Override
    void setRowidOf(Memo e, Long rowid) {
        e.setRowid(rowid);
    }
}
