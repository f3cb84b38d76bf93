/*
 * Holds one sports row: an identifying nocode and name, then three koumoku fields, each paired by
 * position with a tani field (koumoku with tani, koumoku2 with tani2, koumoku3 with tani3).
 */
package info.androidx.cutediaryf.db;

/** A sport with up to three measured items and their units (table sports). */
public class Sports {

    /**
     * Null until the object is filled from a table row.
     */
    private Long rowid;
    /**
     * nocode is a separate number from rowid, and both are read from the table.
     */
    private int nocode = 0;
    private String name = "";
    /**
     * The three koumoku slots and the three tani slots all default to "", so an unused slot reads
     * as empty text.
     */
    private String koumoku = "";
    private String koumoku2 = "";
    private String koumoku3 = "";
    private String tani = "";
    private String tani2 = "";
    private String tani3 = "";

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

    public String getKoumoku() {
        return koumoku;
    }

    public void setKoumoku(String koumoku) {
        this.koumoku = koumoku;
    }

    public String getKoumoku2() {
        return koumoku2;
    }

    public void setKoumoku2(String koumoku2) {
        this.koumoku2 = koumoku2;
    }

    public String getKoumoku3() {
        return koumoku3;
    }

    public void setKoumoku3(String koumoku3) {
        this.koumoku3 = koumoku3;
    }

    public String getTani() {
        return tani;
    }

    public void setTani(String tani) {
        this.tani = tani;
    }

    public String getTani2() {
        return tani2;
    }

    public void setTani2(String tani2) {
        this.tani2 = tani2;
    }

    public String getTani3() {
        return tani3;
    }

    public void setTani3(String tani3) {
        this.tani3 = tani3;
    }
}
