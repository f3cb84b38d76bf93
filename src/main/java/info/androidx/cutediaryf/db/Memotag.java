/*
 * Holds one memotag row plus two values that MemotagDao never writes back: extetion, which the
 * grouped tag query fills with a row count, and the joined Memo. The date getters cut fixed
 * positions out of a yyyy-MM-dd hiduke, so callers get year, month and day as ints without parsing
 * a date. Any failure in that cutting gives 0 instead of an exception.
 */
package info.androidx.cutediaryf.db;

import java.io.Serializable;

/**
 * One tag of a memo (table memotag). MemotagDao.listTag also fills the joined memo.
 * Negative rowids are used by the tag screens for heading rows.
 */
public class Memotag implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Starts null for a tag that has no row yet.
     */
    private Long rowid;
    /**
     * The memo's rowid. It is kept at 0 rather than null when no memo is set, matching how
     * MemotagDao reads and writes this column.
     */
    private Long memoid = 0L;
    private String name = "";
    private String hiduke = "";     // yyyy-MM-dd
    private String extetion = "";   // free text for the adapter, not stored
    /**
     * Created eagerly, so getMemo never returns null, even for rows from a query without the join.
     */
    private Memo memo = new Memo(); // joined memo, not stored

    public Long getRowid() {
        return rowid;
    }

    public void setRowid(Long rowid) {
        this.rowid = rowid;
    }

    public Long getMemoid() {
        return memoid;
    }

    public void setMemoid(Long memoid) {
        this.memoid = memoid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHiduke() {
        return hiduke;
    }

    public void setHiduke(String hiduke) {
        this.hiduke = hiduke;
    }

    public String getExtetion() {
        return extetion;
    }

    public void setExtetion(String extetion) {
        this.extetion = extetion;
    }

    public Memo getMemo() {
        return memo;
    }

    /** Year of hiduke, 0 when hiduke is not a date. */
    public int getFromy() {
        return hidukePart(0, 4);
    }

    /** Month (1..12) of hiduke, 0 when hiduke is not a date. */
    public int getFromm() {
        return hidukePart(5, 7);
    }

    /** Day of month of hiduke, 0 when hiduke is not a date. */
    public int getFromd() {
        return hidukePart(8, 10);
    }

    /**
     * The catch covers a hiduke that is too short (substring throws) and non-digit text (parseInt
     * throws), and a null hiduke ends here too. Example: a hiduke whose characters 5 and 6 are
     * "07" gives 7 for hidukePart(5, 7).
     */
    private int hidukePart(int begin, int end) {
        try {
            return Integer.parseInt(hiduke.substring(begin, end));
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
