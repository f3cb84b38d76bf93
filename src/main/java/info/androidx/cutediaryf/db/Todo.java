package info.androidx.cutediaryf.db;

import java.io.Serializable;

/** One diary entry of a day (table todo). */
public class Todo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long rowid;
    private String title = "";
    private String content = "";
    private String hiduke = "";  // yyyy-MM-dd
    private String jikanFrom = "";
    private String jikanTo = "";
    private String icon = "";
    /**
     * idpet and idbunrui are plain ints, so they can never be null and read as 0 when unset.
     */
    private int idpet = 0;
    private Long idosirase = 0L;  // osirase rowid, 0 when none
    private String delosirase = "";
    /**
     * Kept as text in both the object and its column, not as a Sports rowid type.
     */
    private String sports = "";
    private String priority = "";
    private String checkm = "";
    private String checka = "";
    private String rhiduke = "";  // reminder date
    private String rjikan = "";  // reminder time
    private int idbunrui = 0;
    /**
     * kazu, kazu2 and kazu3 are held and written as text, not as numbers.
     */
    private String kazu = "";
    private String kazu2 = "";
    private String kazu3 = "";

    public Long getRowid() {
        return rowid;
    }

    public void setRowid(Long rowid) {
        this.rowid = rowid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getHiduke() {
        return hiduke;
    }

    public void setHiduke(String hiduke) {
        this.hiduke = hiduke;
    }

    public String getJikanFrom() {
        return jikanFrom;
    }

    public void setJikanFrom(String jikanFrom) {
        this.jikanFrom = jikanFrom;
    }

    public String getJikanTo() {
        return jikanTo;
    }

    public void setJikanTo(String jikanTo) {
        this.jikanTo = jikanTo;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getIdpet() {
        return idpet;
    }

    public void setIdpet(int idpet) {
        this.idpet = idpet;
    }

    public Long getIdosirase() {
        return idosirase;
    }

    public void setIdosirase(Long idosirase) {
        this.idosirase = idosirase;
    }

    public String getDelosirase() {
        return delosirase;
    }

    public void setDelosirase(String delosirase) {
        this.delosirase = delosirase;
    }

    public String getSports() {
        return sports;
    }

    public void setSports(String sports) {
        this.sports = sports;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getCheckm() {
        return checkm;
    }

    public void setCheckm(String checkm) {
        this.checkm = checkm;
    }

    public String getChecka() {
        return checka;
    }

    public void setChecka(String checka) {
        this.checka = checka;
    }

    public String getRhiduke() {
        return rhiduke;
    }

    public void setRhiduke(String rhiduke) {
        this.rhiduke = rhiduke;
    }

    public String getRjikan() {
        return rjikan;
    }

    public void setRjikan(String rjikan) {
        this.rjikan = rjikan;
    }

    public int getIdbunrui() {
        return idbunrui;
    }

    public void setIdbunrui(int idbunrui) {
        this.idbunrui = idbunrui;
    }

    public String getKazu() {
        return kazu;
    }

    public void setKazu(String kazu) {
        this.kazu = kazu;
    }

    public String getKazu2() {
        return kazu2;
    }

    public void setKazu2(String kazu2) {
        this.kazu2 = kazu2;
    }

    public String getKazu3() {
        return kazu3;
    }

    public void setKazu3(String kazu3) {
        this.kazu3 = kazu3;
    }
}
