/*
 * Plain holder for one row of table code, filled by CodeDao; the 0 and "" defaults match the
 * column defaults.
 */
package info.androidx.cutediaryf.db;

/** A numbered name, e.g. the selected pet (table code). */
public class Code {

    private Long rowid;
    private int nocode = 0;
    private String name = "";

    public Long getRowid() {
        return rowid;
    }

    public void setRowid(Long rowid) {
        this.rowid = rowid;
    }

    public int getNocode() {
        return nocode;
    }

    public void setNocode(int nocode) {
        this.nocode = nocode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
