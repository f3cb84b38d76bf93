/*
 * Holds one row of table applist plus an icon Drawable set at run time. ApplistDao maps the first
 * six fields to columns; icond is neither read from nor written to the database. String fields
 * start as "" so an entity saved without filling them stores empty text, matching the table
 * defaults.
 */
package info.androidx.cutediaryf.db;

import android.graphics.drawable.Drawable;

/** One launcher tile of the top screen (table applist). */
public class Applist {

    /**
     * Stays null until ApplistDao inserts the row; insertOrUpdate uses null to choose insert over
     * update.
     */
    private Long rowid;
    private String packagen = "";
    private String classn = "";
    private String name = "";  // label
    private String icon = "";  // drawable name for the add / delete tiles
    /**
     * Saved as an integer column, 0 when never set.
     */
    private int nosort = 0;
    private Drawable icond;  // app icon, not stored

    public Long getRowid() {
        return rowid;
    }

    public void setRowid(Long rowid) {
        this.rowid = rowid;
    }

    public String getPackagen() {
        return packagen;
    }

    public void setPackagen(String packagen) {
        this.packagen = packagen;
    }

    public String getClassn() {
        return classn;
    }

    public void setClassn(String classn) {
        this.classn = classn;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getNosort() {
        return nosort;
    }

    public void setNosort(int nosort) {
        this.nosort = nosort;
    }

    public Drawable getIcond() {
        return icond;
    }

    public void setIcond(Drawable icond) {
        this.icond = icond;
    }
}
