/*
 * Holds one tag row as plain fields. TagDao reads and writes name, sort and cnt alike, so cnt is a
 * stored column rather than a count computed by a query.
 */
package info.androidx.cutediaryf.db;

/** A tag name with its sort key and memo count (table tag). */
public class Tag {

    /**
     * Null for a tag with no row, which is also how TagDao.load marks "not found".
     */
    private Long rowid;
    private String name = "";
    private int sort = 0;
    private int cnt = 0;

    public Long getRowid() {
        return rowid;
    }

    public void setRowid(Long rowid) {
        this.rowid = rowid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getCnt() {
        return cnt;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }
}
