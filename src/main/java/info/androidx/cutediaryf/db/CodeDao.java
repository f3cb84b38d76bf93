/*
 * Reads table code only: it implements fromCursor but none of the write hooks, so the inherited
 * insertOrUpdate would throw UnsupportedOperationException.
 */
package info.androidx.cutediaryf.db;

import android.content.Context;
import android.database.Cursor;

/** Read access to table code. */
public class CodeDao extends DaoSupport<Code> {

    public CodeDao(Context context) {
        super(context, "code");
    }

    /** The first matching row, or an empty Code (rowid null) when none. */
    public Code load(String where, String[] args) {
        // first orders by _id, so with several matches the row with the lowest _id is returned.
        Code e = first(where, args);
        return e == null ? new Code() : e;
    }

    @Override
    Code fromCursor(Cursor c) {
        Code e = new Code();
        e.setRowid(getLong(c, "_id"));
        e.setNocode(getInt(c, "nocode"));
        e.setName(getString(c, "name"));
        return e;
    }
}
