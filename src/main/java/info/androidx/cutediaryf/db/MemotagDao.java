/*
 * Reads and writes memotag rows through the shared DaoSupport helpers. It adds a join query that
 * fills each tag's Memo and a grouped query that counts rows per tag name. One fromCursor serves
 * every query by checking which columns the cursor carries: the join is recognised by its memo_id
 * column, and the grouped query returns its count under the name extetion so it lands in that
 * field. Saving writes only memoid, name and hiduke. Deleting goes by memo and removes all of its
 * tags at once.
 */
package info.androidx.cutediaryf.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.List;

/** Access to table memotag, alone or joined with memo. */
public class MemotagDao extends DaoSupport<Memotag> {

    /**
     * memotag joined with its memo. The memotag columns keep their plain names, so unqualified
     * words in an ORDER BY (e.g. "hiduke", "name") mean the memotag columns; memo.hiduke and
     * memo._id are renamed. Memo columns that memotag lacks (title, content, important, checka,
     * icon) keep their names too.
     */
    private static final String SELECT_TAG = "SELECT"
        + " memotag._id AS _id, memotag.memoid AS memoid,"
        + " memotag.name AS name, memotag.hiduke AS hiduke,"
        + " memo._id AS memo_id, memo.title AS title, memo.content AS content,"
        + " memo.hiduke AS memo_hiduke, memo.important AS important,"
        + " memo.checka AS checka, memo.icon AS icon"
        + " FROM memotag INNER JOIN memo ON memo._id = memotag.memoid";

    /** Order used when listTag gets none: newest date first, then tag name. */
    private static final String DEFAULT_ORDER = "memotag.hiduke DESC, memotag.name, memotag._id";

    public MemotagDao(Context context) {
        super(context, "memotag");
    }

    /**
     * Memotag rows with their memo filled in. where is raw SQL over the tables memotag and memo
     * (null or "" for all rows); orderBy null or "" gives the newest date first.
     */
    public List<Memotag> listTag(String where, String orderBy) {
        String sql = SELECT_TAG;
        if (!isBlank(where)) {
            sql += " WHERE (" + where + ")";
        }
        // ORDER BY is always present. A caller's orderBy replaces DEFAULT_ORDER completely rather
        // than being added to it.
        sql += " ORDER BY " + (isBlank(orderBy) ? DEFAULT_ORDER : orderBy);
        // No bind arguments are passed, so the where text must carry its values inline, unlike
        // listTagGroup, which takes args.
        return rawQuery(sql, null);
    }

    /**
     * One row per tag name of table memotag: name set, extetion holds the number of rows,
     * rowid null.
     */
    public List<Memotag> listTagGroup(String where, String[] args, String orderBy) {
        // COUNT(*) is aliased extetion so fromCursor stores the count, read as text, in
        // Memotag.extetion. For example, three rows named "a" give one Memotag with name "a" and
        // extetion "3".
        String sql = "SELECT name, COUNT(*) AS extetion FROM memotag";
        if (!isBlank(where)) {
            sql += " WHERE (" + where + ")";
        }
        // Only name and the count are selected, so the other fields of these Memotags hold no
        // row's data.
        sql += " GROUP BY name";
        // Without an orderBy the order of the groups is left to SQLite.
        if (!isBlank(orderBy)) {
            sql += " ORDER BY " + orderBy;
        }
        return rawQuery(sql, args);
    }

    public Memotag save(Memotag e) {
        return insertOrUpdate(e);
    }

    /** Deletes all tags of this memo; nothing when the memo is unsaved. */
    public void delete(Memo memo) {
        if (memo.getRowid() != null) {
            // The rowid goes in as a text bind argument that is matched against the memoid column.
            deleteWhere("memoid = ?", new String[] {String.valueOf(memo.getRowid())});
        }
    }

    /** Reads the columns present in the row, so it serves all three queries. */
    @Override
    Memotag fromCursor(Cursor c) {
        Memotag e = new Memotag();
        e.setRowid(getLong(c, "_id"));
        Long memoid = getLong(c, "memoid");
        // A null from getLong becomes 0, the same value a new Memotag starts with, so memoid is
        // never null after a read.
        e.setMemoid(memoid == null ? 0L : memoid);
        e.setName(getString(c, "name"));
        e.setHiduke(getString(c, "hiduke"));
        e.setExtetion(getString(c, "extetion"));
        // getColumnIndex gives -1 for an absent column, so only the join query fills the Memo.
        // Plain and grouped rows keep the empty Memo that the constructor made.
        if (c.getColumnIndex("memo_id") >= 0) {
            Memo m = e.getMemo();
            m.setRowid(getLong(c, "memo_id"));
            m.setTitle(getString(c, "title"));
            m.setContent(getString(c, "content"));
            // This reads memo_hiduke, not hiduke, because the unqualified hiduke of the join is
            // the memotag date.
            m.setHiduke(getString(c, "memo_hiduke"));
            m.setImportant(getString(c, "important"));
            m.setChecka(getString(c, "checka"));
            m.setIcon(getString(c, "icon"));
        }
        return e;
    }

    @Override
    ContentValues toValues(Memotag e) {
        ContentValues cv = new ContentValues();
        // A null memoid is stored as 0, mirroring fromCursor.
        cv.put("memoid", e.getMemoid() == null ? 0L : e.getMemoid());
        put(cv, "name", e.getName());
        put(cv, "hiduke", e.getHiduke());
        return cv;
    }

    @Override
    Long rowidOf(Memotag e) {
        return e.getRowid();
    }

    @Override
    void setRowidOf(Memotag e, Long rowid) {
        e.setRowid(rowid);
    }

    /**
     * Whitespace-only text counts as blank, so "  " is treated like null and adds no WHERE or
     * ORDER BY.
     */
    private static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }
}
