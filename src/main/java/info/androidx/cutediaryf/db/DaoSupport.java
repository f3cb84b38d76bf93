/*
 * Generic table access shared by the entity DAOs. A subclass passes its table name and implements
 * fromCursor; writable DAOs also implement toValues, rowidOf and setRowidOf. Every operation opens
 * the database through this DAO's own DatabaseOpenHelper, runs one statement and closes the cursor
 * and database in finally blocks. Reads go through query or rawQuery into readAll, first and byId
 * build on query, and deleteById builds on deleteWhere.
 */
package info.androidx.cutediaryf.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared table access for the DAOs: each subclass maps one table to one entity.
 * The database is opened per call and closed again, so backups can copy the file.
 */
abstract class DaoSupport<T> {

    /**
     * One helper per DAO instance; the synchronized methods lock this DAO object only, not other
     * DAOs on the same file.
     */
    private final DatabaseOpenHelper mHelper;
    private final String mTable;

    DaoSupport(Context context, String table) {
        mHelper = new DatabaseOpenHelper(context);
        mTable = table;
    }

    /** Builds an entity from the current cursor row. */
    abstract T fromCursor(Cursor c);

    // The next three are needed by insertOrUpdate only; read-only DAOs leave them out.

    /** Column values of the entity, without _id. */
    ContentValues toValues(T e) {
        throw new UnsupportedOperationException();
    }

    Long rowidOf(T e) {
        throw new UnsupportedOperationException();
    }

    void setRowidOf(T e, Long rowid) {
        throw new UnsupportedOperationException();
    }

    /** Rows of the table; where and orderBy may be null or "". */
    synchronized List<T> query(String where, String[] args, String orderBy) {
        // Opening writable also lets the helper create the tables on first use.
        SQLiteDatabase db = mHelper.getWritableDatabase();
        Cursor c = null;
        try {
            // blankToNull sends no WHERE or ORDER BY clause for blank text, e.g. where "  "
            // returns every row unsorted.
            c = db.query(mTable, null, blankToNull(where), args, null, null, blankToNull(orderBy));
            return readAll(c);
        } finally {
            if (c != null) {
                c.close();
            }
            db.close();
        }
    }

    /** Rows of a complete SELECT statement. */
    synchronized List<T> rawQuery(String sql, String[] args) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        Cursor c = null;
        try {
            c = db.rawQuery(sql, args);
            return readAll(c);
        } finally {
            if (c != null) {
                c.close();
            }
            db.close();
        }
    }

    /** First matching row, or null. */
    T first(String where, String[] args) {
        // Sorting by _id makes "first" the row with the lowest _id rather than an unspecified one.
        List<T> list = query(where, args, "_id");
        return list.isEmpty() ? null : list.get(0);
    }

    /** Row with this _id, or null. */
    T byId(Long rowid) {
        // A null rowid marks an unsaved entity, so there is nothing to look up.
        if (rowid == null) {
            return null;
        }
        return first("_id = ?", new String[] {String.valueOf(rowid)});
    }

    /** Inserts when the rowid is null, else updates; returns the entity with its rowid. */
    synchronized T insertOrUpdate(T e) {
        // toValues runs before the database is opened, so a DAO without it throws without touching
        // the file.
        ContentValues cv = toValues(e);
        SQLiteDatabase db = mHelper.getWritableDatabase();
        try {
            Long rowid = rowidOf(e);
            if (rowid == null) {
                // insertOrThrow raises SQLException on failure instead of returning -1, so -1 is
                // never written back as a rowid.
                long id = db.insertOrThrow(mTable, null, cv);
                setRowidOf(e, id);
            } else {
                // The update count is ignored: a rowid with no matching row changes nothing and
                // inserts nothing.
                db.update(mTable, cv, "_id = ?", new String[] {String.valueOf(rowid)});
            }
        } finally {
            db.close();
        }
        return e;
    }

    /** Deletes the rows matching where; nothing when where is null or "". */
    synchronized void deleteWhere(String where, String[] args) {
        // Keeps an empty where away from db.delete, which would otherwise remove every row of the
        // table.
        if (blankToNull(where) == null) {
            return;
        }
        SQLiteDatabase db = mHelper.getWritableDatabase();
        try {
            db.delete(mTable, where, args);
        } finally {
            db.close();
        }
    }

    /** Deletes the row with this _id; nothing when rowid is null. */
    void deleteById(Long rowid) {
        if (rowid != null) {
            deleteWhere("_id = ?", new String[] {String.valueOf(rowid)});
        }
    }

    private List<T> readAll(Cursor c) {
        List<T> list = new ArrayList<T>();
        // The cursor starts before the first row, so an empty result gives an empty list.
        while (c.moveToNext()) {
            list.add(fromCursor(c));
        }
        return list;
    }

    private static String blankToNull(String s) {
        // Whitespace-only text counts as blank.
        return (s == null || s.trim().length() == 0) ? null : s;
    }

    // Column readers: missing or NULL values give "" / 0 / null.

    static String getString(Cursor c, String column) {
        // getColumnIndex gives -1 for a column absent from the result, e.g. a rawQuery selecting
        // fewer columns, and that yields the default instead of an error.
        int i = c.getColumnIndex(column);
        if (i < 0 || c.isNull(i)) {
            return "";
        }
        return c.getString(i);
    }

    static int getInt(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        if (i < 0 || c.isNull(i)) {
            return 0;
        }
        return c.getInt(i);
    }

    /**
     * Long rather than long so a missing _id reads as null, the unsaved marker that insertOrUpdate
     * checks.
     */
    static Long getLong(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        if (i < 0 || c.isNull(i)) {
            return null;
        }
        return c.getLong(i);
    }

    /** Puts a string value, storing "" for null. */
    static void put(ContentValues cv, String column, String value) {
        // Keeps null out of text columns, matching the DEFAULT '' that DatabaseOpenHelper
        // declares.
        cv.put(column, value == null ? "" : value);
    }
}
