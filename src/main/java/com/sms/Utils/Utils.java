/*
 * Resolves the app-specific external folders for exports and backups and turns SMS type codes into
 * readable labels; it keeps no state, so callers create a new instance for each call.
 */
package com.sms.Utils;

import android.content.Context;

import com.sms.R;

import java.io.File;

public class Utils {

    /**
     * Folder of the exported txt, csv, html and pdf files.
     */
    public String Files_Url(Context context) {
        // This only builds the path and does not create the folder, so each writer has to create
        // it before writing.
        return new File(context.getExternalFilesDir(null), "Files").getAbsolutePath();
    }

    /**
     * Folder of the XML backups.
     */
    public String Backup_Url(Context context) {
        return new File(context.getExternalFilesDir(null), "Backup").getAbsolutePath();
    }

    /**
     * The label of an SMS type code: "1" inbox, "2" outbox, "3" draft; any other code as it is.
     */
    public String SMSType(Context context, String type) {
        if ("1".equals(type)) return context.getString(R.string.inbox);
        if ("2".equals(type)) return context.getString(R.string.outbox);
        if ("3".equals(type)) return context.getString(R.string.draft);
        return type;
    }
}
