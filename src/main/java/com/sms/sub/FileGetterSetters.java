/*
 * Holds a file's name, creation time and SMS count as a mutable record, plus a checked flag that
 * setChecked toggles.
 */
package com.sms.sub;

public class FileGetterSetters {

    private String fileName_;
    private long dateCreated_;
    /**
     * The count is stored as text, so callers must parse it before doing arithmetic.
     */
    private String smscount_;

    /**
     * Starts false, so each new record is unchecked until setChecked(true).
     */
    private boolean checked = false;

    public long getDateCreated() {
        return dateCreated_;
    }

    public String getFileName() {
        return fileName_;
    }

    public String getSmscount() {
        return smscount_;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean check) {
        this.checked = check;
    }

    public void setDateCreated(long dateCreated) {
        this.dateCreated_ = dateCreated;
    }

    public void setFileName(String fileName) {
        this.fileName_ = fileName;
    }

    public void setSmscount(String smscount) {
        this.smscount_ = smscount;
    }
}
