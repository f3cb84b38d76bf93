/*
 * Maps sports rows to Sports objects for reading only. list passes its filter, arguments and order
 * straight to the shared query helper, and fromCursor copies each column into the field of the
 * same name.
 */
package info.androidx.cutediaryf.db;

import android.content.Context;
import android.database.Cursor;

import java.util.List;

/** Read access to table sports (rows are created by DatabaseOpenHelper). */
public class SportsDao extends DaoSupport<Sports> {

    public SportsDao(Context context) {
        super(context, "sports");
    }

    public List<Sports> list(String where, String[] args, String orderBy) {
        return query(where, args, orderBy);
    }

    @Override
    Sports fromCursor(Cursor c) {
        Sports e = new Sports();
        e.setRowid(getLong(c, "_id"));
        // nocode is read as an int, unlike the text fields around it.
        e.setNocode(getInt(c, "nocode"));
        e.setName(getString(c, "name"));
        e.setKoumoku(getString(c, "koumoku"));
        e.setKoumoku2(getString(c, "koumoku2"));
        e.setKoumoku3(getString(c, "koumoku3"));
        e.setTani(getString(c, "tani"));
        e.setTani2(getString(c, "tani2"));
        e.setTani3(getString(c, "tani3"));
        return e;
    }
}
