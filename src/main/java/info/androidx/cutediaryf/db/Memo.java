/*
 * Holds one memo row as text fields, with a rowid that stays null until MemoDao inserts it. Being
 * Serializable, a whole Memo can be put into an Intent or Bundle; the fixed serialVersionUID keeps
 * serialized forms readable while the fields stay compatible.
 */
package info.androidx.cutediaryf.db;

import java.io.Serializable;

/** A tagged note (table memo); title holds the comma-separated tag names. */
public class Memo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long rowid;
    /**
     * Stays plain text here; splitting it into tag names is left to callers.
     */
    private String title = "";
    private String content = "";
    private String hiduke = "";
    private String important = "";
    private String checka = "";
    private String icon = "";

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

    public String getImportant() {
        return important;
    }

    public void setImportant(String important) {
        this.important = important;
    }

    public String getChecka() {
        return checka;
    }

    public void setChecka(String checka) {
        this.checka = checka;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
