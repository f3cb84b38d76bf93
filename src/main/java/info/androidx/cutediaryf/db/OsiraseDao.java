/*
 * Turns osirase rows into Osirase objects. list and load hand their filters to the shared query
 * and byId helpers, and fromCursor copies every column into the matching field. There is no save
 * or delete method and no toValues override, so this class only reads.
 */
package info.androidx.cutediaryf.db;

import android.content.Context;
import android.database.Cursor;

import java.util.List;

/** Read access to table osirase (repeating entries). */
public class OsiraseDao extends DaoSupport<Osirase> {

    public OsiraseDao(Context context) {
        super(context, "osirase");
    }

    /**
     * where, args and orderBy go unchanged to the shared query helper.
     */
    public List<Osirase> list(String where, String[] args, String orderBy) {
        return query(where, args, orderBy);
    }

    /** The row with this rowid, or null. */
    public Osirase load(Long rowid) {
        return byId(rowid);
    }

    @Override
    Osirase fromCursor(Cursor c) {
        Osirase e = new Osirase();
        e.setRowid(getLong(c, "_id"));
        e.setTitle(getString(c, "title"));
        e.setContent(getString(c, "content"));
        e.setIdpet(getInt(c, "idpet"));
        // The columns are the lower-case jikanfrom and jikanto, while the fields use camel case.
        // Renaming either side means updating this mapping.
        e.setJikanFrom(getString(c, "jikanfrom"));
        e.setJikanTo(getString(c, "jikanto"));
        e.setIcon(getString(c, "icon"));
        e.setPriority(getString(c, "priority"));
        e.setAlarma(getString(c, "alarma"));
        e.setAlarmb(getString(c, "alarmb"));
        e.setAlarmc(getString(c, "alarmc"));
        e.setJikana(getString(c, "jikana"));
        e.setJikanb(getString(c, "jikanb"));
        e.setJikanc(getString(c, "jikanc"));
        e.setKubun(getString(c, "kubun"));
        e.setWeek(getString(c, "week"));
        // day and nweek are read as ints. The value 99 for day passes through as it is.
        e.setDay(getInt(c, "day"));
        e.setNweek(getInt(c, "nweek"));
        e.setFromhiduke(getString(c, "fromhiduke"));
        e.setTohiduke(getString(c, "tohiduke"));
        return e;
    }
}
