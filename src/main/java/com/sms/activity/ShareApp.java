/*
 * Runs the UserSettingActivity setup, then starts a send intent whose text is this app's store
 * page link, built from the package name.
 */
package com.sms.activity;

import android.content.Intent;
import android.os.Bundle;

public class ShareApp extends UserSettingActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sends the app's store page as plain text.
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());

        startActivity(emailIntent);

    }


}
