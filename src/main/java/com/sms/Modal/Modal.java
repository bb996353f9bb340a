/*
 * Holds one row of the SMS list as text read from the SMS provider, plus a selection flag that the
 * exporters check so that they keep only the ticked rows.
 */
package com.sms.Modal;

/**
 * One row of the SMS list: a message, or in conversation mode the newest message of a thread.
 */
public class Modal {

    public String title;
    public String subtitle;
    public String date;
    private String sms_type;
    /**
     * The key that SMSListActivity.getsmsfromid uses to load a whole thread when exporting in
     * conversation mode.
     */
    private String thread_id;
    private String uri;
    /**
     * The constructor does not set this, so every new row starts unselected; only setSelected
     * changes it.
     */
    private boolean selected;

    public Modal(String title, String subtitle, String date, String sms_type, String thread_id, String uri) {
        this.title = title;
        this.subtitle = subtitle;
        this.date = date;
        this.sms_type = sms_type;
        this.thread_id = thread_id;
        this.uri = uri;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDate() {
        return date;
    }

    /**
     * The SMS type code as text: "1" inbox, "2" outbox, "3" draft.
     */
    public String getSms_type() {
        return sms_type;
    }

    public String getThread_id() {
        return thread_id;
    }

    /**
     * The sender's contact id as text (the SMS "person" column), or null.
     */
    public String getUri() {
        return uri;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
