/*
 * Carries one osirase row as plain fields. OsiraseDao only reads these rows, so none of the fields
 * is written back by this code. kubun chooses the repeat rule, while week, day and nweek hold that
 * rule's parameters; each applies to only some kubun values. fromhiduke and tohiduke bound the
 * period. The alarm and jikan fields come as a, b and c triples, next to the separate jikanFrom
 * and jikanTo pair.
 */
package info.androidx.cutediaryf.db;

/** One repeating entry (table osirase). */
public class Osirase {

    /**
     * Null for an Osirase built here rather than read from the table.
     */
    private Long rowid;
    /**
     * Text fields start as "" and numeric ones as 0, so a freshly built Osirase returns no nulls
     * until a setter stores one.
     */
    private String title = "";
    private String content = "";
    /**
     * Read from the table as an int by OsiraseDao, like day and nweek.
     */
    private int idpet = 0;
    private String jikanFrom = "";
    private String jikanTo = "";
    private String icon = "";
    private String priority = "";
    private String alarma = "";
    private String alarmb = "";
    private String alarmc = "";
    private String jikana = "";
    private String jikanb = "";
    private String jikanc = "";
    private String kubun = "";  // "1" daily, "2" weekly, "3" monthly on day, "4" monthly on the nweek-th weekday
    private String week = "";  // 7 chars, Sunday first, "1" = on
    /**
     * Used with kubun "3". The special value 99 stands apart from ordinary day numbers, so code
     * that compares day with a date must treat 99 first.
     */
    private int day = 0;  // 99 = last day of month
    /**
     * Per the kubun comment, this is the count used by kubun "4"; it is 0 when not set.
     */
    private int nweek = 0;
    /**
     * fromhiduke and tohiduke are kept as text, as read from the table, with "" as their default.
     */
    private String fromhiduke = "";
    private String tohiduke = "";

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

    public int getIdpet() {
        return idpet;
    }

    public void setIdpet(int idpet) {
        this.idpet = idpet;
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

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getAlarma() {
        return alarma;
    }

    public void setAlarma(String alarma) {
        this.alarma = alarma;
    }

    public String getAlarmb() {
        return alarmb;
    }

    public void setAlarmb(String alarmb) {
        this.alarmb = alarmb;
    }

    public String getAlarmc() {
        return alarmc;
    }

    public void setAlarmc(String alarmc) {
        this.alarmc = alarmc;
    }

    public String getJikana() {
        return jikana;
    }

    public void setJikana(String jikana) {
        this.jikana = jikana;
    }

    public String getJikanb() {
        return jikanb;
    }

    public void setJikanb(String jikanb) {
        this.jikanb = jikanb;
    }

    public String getJikanc() {
        return jikanc;
    }

    public void setJikanc(String jikanc) {
        this.jikanc = jikanc;
    }

    public String getKubun() {
        return kubun;
    }

    public void setKubun(String kubun) {
        this.kubun = kubun;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getNweek() {
        return nweek;
    }

    public void setNweek(int nweek) {
        this.nweek = nweek;
    }

    public String getFromhiduke() {
        return fromhiduke;
    }

    public void setFromhiduke(String fromhiduke) {
        this.fromhiduke = fromhiduke;
    }

    public String getTohiduke() {
        return tohiduke;
    }

    public void setTohiduke(String tohiduke) {
        this.tohiduke = tohiduke;
    }
}
