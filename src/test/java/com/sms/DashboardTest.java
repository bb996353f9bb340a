/*
 * Checks that the launcher intent resolves to DashboardActivity under the App application class,
 * and that creating the dashboard counts one session and sets the ads flag to "1". It then checks
 * that each dashboard button starts its own screen, and that the share screen, once built, starts
 * a plain-text ACTION_SEND naming the package. Building the dashboard a second time must raise the
 * stored session count to "2".
 */
package com.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.sms.activity.DashboardActivity;
import com.sms.activity.FileManagerActivity;
import com.sms.activity.Fragment_activity_backup;
import com.sms.activity.SMSListActivity;
import com.sms.activity.ShareApp;
import com.sms.base.App;
import com.sms.data.Coredata;
import com.sms.example.LaunchApp;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Test
    public void launcherOpensEachScreenAndCountsTheSession() throws Exception {
        LaunchApp.setUpPhone();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.sms");
        assertEquals(DashboardActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);

        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, launch).setup().get();
        Coredata coredata = new Coredata(dashboard);
        // Counts are stored as strings, and a new Coredata and the shared instance read the same
        // stored value.
        assertEquals("1", coredata.get_Session());
        assertEquals("1", coredata.get_DisplayAds());
        assertEquals("1", Coredata.getInstance().get_Session());

        // Buttons and expected screens are paired by index.
        int[] buttons = {R.id.button_messages, R.id.button_backup, R.id.button_filemanager, R.id.button_share};
        List<Class<? extends Activity>> screens = Arrays.asList(SMSListActivity.class, Fragment_activity_backup.class, FileManagerActivity.class, ShareApp.class);
        for (int i = 0; i < buttons.length; i++) {
            dashboard.findViewById(buttons[i]).performClick();
            Intent next = Phone.nextStarted();
            assertEquals(screens.get(i).getName(), next.getComponent().getClassName());
            // Each started screen is built from its own intent so that its startup runs; building
            // ShareApp is what queues the send intent checked below.
            Robolectric.buildActivity(screens.get(i), next).setup();
        }
        Intent send = Phone.nextStarted();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("com.sms"));

        // A second creation of the dashboard with the same intent must add exactly one session.
        Robolectric.buildActivity(DashboardActivity.class, launch).setup();
        assertEquals("2", coredata.get_Session());
    }
}
