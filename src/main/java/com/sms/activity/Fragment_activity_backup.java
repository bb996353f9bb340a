/*
 * Hosts the backup and restore pages in a two-tab pager and passes the default-SMS-app result on
 * to the restore page. The pager is kept in a static field so both pages can call
 * notifyDataSetChanged on its adapter after writing or deleting a backup, which rebuilds both
 * pages. Restore actions go on through static methods of Fragment_Restore once onActivityResult
 * hears back.
 */
package com.sms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import com.sms.R;
import com.sms.base.BaseActivity;
import com.sms.fragments.Fragment_Backup;
import com.sms.fragments.Fragment_Restore;

/**
 * Backup and restore: page 0 makes and lists backups, page 1 restores them and deletes all SMS.
 */
public class Fragment_activity_backup extends BaseActivity {

    /**
     * Static, so the fragments reach it without a reference to this activity; it points at the
     * pager of the most recently created instance.
     */
    public static ViewPager mViewPager;

    private static final String TAG = "Fragment_activity_backup";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(R.string.backup_restore);

        mViewPager = findViewById(R.id.pager);
        mViewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // A new fragment on every call, so no page state survives a rebuild.
                return position == 0 ? new Fragment_Backup() : new Fragment_Restore();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.backup : R.string.restore);
            }

            // Both pages are made anew on notifyDataSetChanged, so both lists show the backups
            // as they are now.
            @Override
            public int getItemPosition(Object object) {
                return PagerAdapter.POSITION_NONE;
            }
        });
        ((TabLayout) findViewById(R.id.tab_layout)).setupWithViewPager(mViewPager);

        mFirebaseAnalytics.setCurrentScreen(this, TAG, null);
    }

    /**
     * Fragment_Restore asks to become the default SMS app with request 0 before a restore and with
     * request 1 before deleting every SMS; each goes on once the request is granted.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 0 always passes the outcome on, so the restore dialog handles a refusal itself;
        // request 1 goes on only with RESULT_OK.
        if (requestCode == 0) {
            Fragment_Restore.restoreBackupFilesDialog(resultCode == RESULT_OK);
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            Fragment_Restore.deleteallsms();
        }
    }
}
