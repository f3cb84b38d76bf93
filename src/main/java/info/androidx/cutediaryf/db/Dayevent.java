/*
 * Holds one dayevent row with every measurement as text, so input is stored as typed and blanks
 * stay "" rather than 0. DayeventDao copies each field to the column of the same name and back;
 * rowid stays null until the first save. Nothing here checks ranges or formats, so callers parse
 * values when they need numbers.
 */
package info.androidx.cutediaryf.db;

/** Health values, mood and diary text of one day (table dayevent). */
public class Dayevent {

    /**
     * Null until the row is inserted; insertOrUpdate chooses insert or update by it.
     */
    private Long rowid;
    /**
     * The table has no unique constraint on hiduke, so one row per hiduke holds only if callers
     * load before they save.
     */
    private String hiduke = "";
    /**
     * Numbered fields such as weight1/weight2 and ketuatu11 to ketuatu22 are independent columns;
     * nothing here links or validates them.
     */
    private String weight1 = "";
    private String weight2 = "";
    private String bodyfatper = "";
    private String bodyfatper2 = "";
    private String taion1 = "";
    private String taion2 = "";
    private String ketuatu11 = "";
    private String ketuatu12 = "";
    private String ketuatu21 = "";
    private String ketuatu22 = "";
    private String myaku1 = "";
    private String myaku2 = "";
    /**
     * Free text like the other values; no format is enforced here.
     */
    private String sleepingtime = "";
    private String sex = "";
    private String kibun = "";  // mood "" or "1".."5"
    private String content = "";  // diary text
    private String seiri = "";  // period day flag
    private String hairan = "";  // ovulation day flag

    public Long getRowid() {
        return rowid;
    }

    public void setRowid(Long rowid) {
        this.rowid = rowid;
    }

    public String getHiduke() {
        return hiduke;
    }

    public void setHiduke(String hiduke) {
        this.hiduke = hiduke;
    }

    public String getWeight1() {
        return weight1;
    }

    public void setWeight1(String weight1) {
        this.weight1 = weight1;
    }

    public String getWeight2() {
        return weight2;
    }

    public void setWeight2(String weight2) {
        this.weight2 = weight2;
    }

    public String getBodyfatper() {
        return bodyfatper;
    }

    public void setBodyfatper(String bodyfatper) {
        this.bodyfatper = bodyfatper;
    }

    public String getBodyfatper2() {
        return bodyfatper2;
    }

    public void setBodyfatper2(String bodyfatper2) {
        this.bodyfatper2 = bodyfatper2;
    }

    public String getTaion1() {
        return taion1;
    }

    public void setTaion1(String taion1) {
        this.taion1 = taion1;
    }

    public String getTaion2() {
        return taion2;
    }

    public void setTaion2(String taion2) {
        this.taion2 = taion2;
    }

    public String getKetuatu11() {
        return ketuatu11;
    }

    public void setKetuatu11(String ketuatu11) {
        this.ketuatu11 = ketuatu11;
    }

    public String getKetuatu12() {
        return ketuatu12;
    }

    public void setKetuatu12(String ketuatu12) {
        this.ketuatu12 = ketuatu12;
    }

    public String getKetuatu21() {
        return ketuatu21;
    }

    public void setKetuatu21(String ketuatu21) {
        this.ketuatu21 = ketuatu21;
    }

    public String getKetuatu22() {
        return ketuatu22;
    }

    public void setKetuatu22(String ketuatu22) {
        this.ketuatu22 = ketuatu22;
    }

    public String getMyaku1() {
        return myaku1;
    }

    public void setMyaku1(String myaku1) {
        this.myaku1 = myaku1;
    }

    public String getMyaku2() {
        return myaku2;
    }

    public void setMyaku2(String myaku2) {
        this.myaku2 = myaku2;
    }

    public String getSleepingtime() {
        return sleepingtime;
    }

    public void setSleepingtime(String sleepingtime) {
        this.sleepingtime = sleepingtime;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getKibun() {
        return kibun;
    }

    /**
     * Accepts any string; the "" or "1".."5" range is not checked here.
     */
    public void setKibun(String kibun) {
        this.kibun = kibun;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSeiri() {
        return seiri;
    }

    public void setSeiri(String seiri) {
        this.seiri = seiri;
    }

    public String getHairan() {
        return hairan;
    }

    public void setHairan(String hairan) {
        this.hairan = hairan;
    }
}
