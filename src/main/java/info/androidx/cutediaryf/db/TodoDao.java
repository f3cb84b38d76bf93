package info.androidx.cutediaryf.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.List;

/** Access to table todo. */
public class TodoDao extends DaoSupport<Todo> {

    public TodoDao(Context context) {
        super(context, "todo");
    }

    public List<Todo> list(String where, String[] args, String orderBy) {
        return query(where, args, orderBy);
    }

    /** The row with this rowid, or null. */
    public Todo load(Long rowid) {
        return byId(rowid);
    }

    public Todo save(Todo e) {
        return insertOrUpdate(e);
    }

    public void delete(Todo e) {
        deleteById(e.getRowid());
    }

    @Override
    Todo fromCursor(Cursor c) {
        Todo e = new Todo();
        e.setRowid(getLong(c, "_id"));
        e.setTitle(getString(c, "title"));
        e.setContent(getString(c, "content"));
        e.setHiduke(getString(c, "hiduke"));
        e.setJikanFrom(getString(c, "jikanfrom"));
        e.setJikanTo(getString(c, "jikanto"));
        e.setIcon(getString(c, "icon"));
        e.setIdpet(getInt(c, "idpet"));
        Long idosirase = getLong(c, "idosirase");
        e.setIdosirase(idosirase == null ? 0L : idosirase);
        e.setDelosirase(getString(c, "delosirase"));
        e.setSports(getString(c, "sports"));
        e.setPriority(getString(c, "priority"));
        e.setCheckm(getString(c, "checkm"));
        e.setChecka(getString(c, "checka"));
        e.setRhiduke(getString(c, "rhiduke"));
        e.setRjikan(getString(c, "rjikan"));
        e.setIdbunrui(getInt(c, "idbunrui"));
        e.setKazu(getString(c, "kazu"));
        e.setKazu2(getString(c, "kazu2"));
        e.setKazu3(getString(c, "kazu3"));
        return e;
    }

    @Override
    ContentValues toValues(Todo e) {
        ContentValues cv = new ContentValues();
        put(cv, "title", e.getTitle());
        put(cv, "content", e.getContent());
        put(cv, "hiduke", e.getHiduke());
        put(cv, "jikanfrom", e.getJikanFrom());
        put(cv, "jikanto", e.getJikanTo());
        put(cv, "icon", e.getIcon());
        // idpet and idbunrui go in directly as ints, while the string fields go through the put
        // helper.
        cv.put("idpet", e.getIdpet());
        // null is stored as 0, matching what fromCursor turns a null back into.
        cv.put("idosirase", e.getIdosirase() == null ? 0L : e.getIdosirase());
        put(cv, "delosirase", e.getDelosirase());
        put(cv, "sports", e.getSports());
        put(cv, "priority", e.getPriority());
        put(cv, "checkm", e.getCheckm());
        put(cv, "checka", e.getChecka());
        put(cv, "rhiduke", e.getRhiduke());
        put(cv, "rjikan", e.getRjikan());
        cv.put("idbunrui", e.getIdbunrui());
        put(cv, "kazu", e.getKazu());
        put(cv, "kazu2", e.getKazu2());
        put(cv, "kazu3", e.getKazu3());
        return cv;
    }

    @Override
    Long rowidOf(Todo e) {
        return e.getRowid();
    }

    @Override
    void setRowidOf(Todo e, Long rowid) {
        e.setRowid(rowid);
    }
}
