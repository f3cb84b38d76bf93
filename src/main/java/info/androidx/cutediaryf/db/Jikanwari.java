/*
 * Plain holder for one jikanwari row: six text columns defaulting to "" like the table, plus a
 * rowid that stays null until JikanwariDao inserts it. The table has no unique constraint across
 * pattern, week and jigen, so two rows can share the same values unless callers check.
 */
package info.androidx.cutediaryf.db;

/** One timetable cell (table jikanwari). */
public class Jikanwari {

    private Long rowid;
    private String pattern = "";
    private String week = "";
    private String jigen = "";
    private String subject = "";
    private String room = "";
    private String tani = "";

    public Long getRowid() {
        return rowid;
    }

    public void setRowid(Long rowid) {
        this.rowid = rowid;
    }

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getJigen() {
        return jigen;
    }

    public void setJigen(String jigen) {
        this.jigen = jigen;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public String getTani() {
        return tani;
    }

    public void setTani(String tani) {
        this.tani = tani;
    }
}
