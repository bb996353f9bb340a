/*
 * A plain holder of the text, icon and date that Recycler_adapter_2 binds into one file row.
 */
package com.sms.Modal;

import android.net.Uri;

import java.util.Date;

/**
 * One row of the file manager: a file or folder under the files folder. The row shows no
 * indicator and no selection, so those two arguments are not kept.
 */
public class Modal_file {

    public String title;
    public String size;
    public Uri icon;
    /**
     * Bound with the device's short date format, so the time of day is not shown.
     */
    public Date date;

    public Modal_file(String title, String size, Uri icon, int indicator, boolean selected, Date date) {
        this.title = title;
        this.size = size;
        this.icon = icon;
        this.date = date;
    }
}
