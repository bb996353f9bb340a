/*
 * Shows the start screen, counts one session through Coredata each time it is created, and wires
 * four buttons to their screens; it also holds the date pattern that the list and its adapter
 * share.
 */
package com.sms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.sms.R;
import com.sms.base.BaseActivity;
import com.sms.data.Coredata;

/**
 * The launcher: one entry each for the messages, backup and restore, the file manager and sharing
 * the app. Each start counts a session.
 */
public class DashboardActivity extends BaseActivity {

    /**
     * The pattern of the dates that SMSListActivity writes into Modal.date and Recycler_Adapter
     * parses back.
     */
    public static String dataformat = "yyyy-MM-dd HH:mm";

    private static final String TAG = "DashboardActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // Runs in onCreate, so a session is counted each time this activity is created.
        new Coredata(this).Update_Current_Session();

        open(R.id.button_messages, SMSListActivity.class);
        open(R.id.button_backup, Fragment_activity_backup.class);
        open(R.id.button_filemanager, FileManagerActivity.class);
        open(R.id.button_share, ShareApp.class);

        mFirebaseAnalytics.setCurrentScreen(this, TAG, null);
    }

    /**
     * Makes a click on the view with that id start screen; the parameter is final so the anonymous
     * listener can capture it.
     */
    private void open(int button, final Class<?> screen) {
        findViewById(button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DashboardActivity.this, screen));
            }
        });
    }
}
