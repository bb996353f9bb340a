/*
 * Checks the message list screen and the export steps up to the model screen. The list shows the
 * six sample messages newest first, each with an indicator for its type, and a "selected/total"
 * counter that both row clicks and checkboxes update. The spinner switches the list to one row per
 * conversation and resets the counter. The convert button opens a four-entry format dialog whose
 * picks start the model screen with a file type, except PDF on the free build, which opens a store
 * listing. The model screen shows one page per model, with tabs only when there is more than one.
 */
package com.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sms.Utils.Properties;
import com.sms.activity.FileModelActvity;
import com.sms.activity.SMSListActivity;
import com.sms.example.LaunchApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @Before
    public void phone() throws Exception {
        LaunchApp.setUpPhone();
    }

    private static SMSListActivity openList() {
        SMSListActivity activity = Robolectric.buildActivity(SMSListActivity.class).setup().get();
        // Drains posted work so the adapter's rows exist before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsSelectsAndSwitchesToConversations() {
        RecyclerView list = openList().findViewById(R.id.recyclerview);
        assertEquals(6, list.getAdapter().getItemCount());
        // The counter reads selected over total, and it starts with nothing selected.
        assertEquals("0/6", SMSListActivity.sms_indicator.getText().toString());
        assertEquals("Call me when you can", text(list.getChildAt(0), R.id.description));
        assertEquals("Thanks", text(list.getChildAt(1), R.id.description));
        // Expected indicators for the first three rows: a draft, an outbox message and an inbox
        // message.
        int[] indicators = {R.drawable.ic_indicator_draft, R.drawable.ic_indicator_outcome, R.drawable.ic_indicator_income};
        for (int i = 0; i < indicators.length; i++) {
            ImageView indicator = list.getChildAt(i).findViewById(R.id.indicator);
            assertEquals(indicators[i], shadowOf(indicator.getDrawable()).getCreatedFromResId());
        }

        list.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1/6", SMSListActivity.sms_indicator.getText().toString());
        // The checkbox on another row adds to the selection just as a row click does.
        list.getChildAt(2).findViewById(R.id.chkbox).performClick();
        assertEquals("2/6", SMSListActivity.sms_indicator.getText().toString());
        // Clicking a selected row again deselects it, so the count drops back to one.
        list.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1/6", SMSListActivity.sms_indicator.getText().toString());

        SMSListActivity.spinner_nav.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, list.getAdapter().getItemCount());
        // Switching to conversations clears the selection, and the total becomes the three
        // threads.
        assertEquals("0/3", SMSListActivity.sms_indicator.getText().toString());
        assertEquals("+15550001", text(list.getChildAt(2), R.id.title));
        // A conversation row shows its newest message.
        assertEquals("Running late", text(list.getChildAt(2), R.id.description));
    }

    /** Picks the format at the position in the dialog that the convert button opens. */
    private static Intent pickFormat(int position) {
        SMSListActivity activity = openList();
        activity.findViewById(R.id.convert).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SMSListActivity.myCustomDialog.getDialog().isShowing());
        RecyclerView formats = SMSListActivity.myCustomDialog.getDialog().findViewById(R.id.recyclerview);
        assertEquals(4, formats.getAdapter().getItemCount());
        formats.getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog may be gone or only hidden; either counts as closed.
        assertTrue("a pick closes the dialog", SMSListActivity.myCustomDialog.getDialog() == null
                || !SMSListActivity.myCustomDialog.getDialog().isShowing());
        return Phone.nextStarted();
    }

    @Test
    public void formatDialogOpensTheModelScreen() {
        // Positions 0 to 2 map to txt, csv and html; position 3, PDF, depends on the build and is
        // tested separately.
        String[] types = {"txt", "csv", "html"};
        for (int position = 0; position < 3; position++) {
            Intent next = pickFormat(position);
            assertEquals(FileModelActvity.class.getName(), next.getComponent().getClassName());
            assertEquals(types[position], next.getStringExtra("filetype"));
        }
    }

    @Test
    public void pdfIsForThePremiumBuildOnly() {
        // Properties.IsPremiumApp is false here, so the PDF entry starts an ACTION_VIEW to a store
        // listing instead of the model screen.
        Intent store = pickFormat(3);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.smsconverter.pro", store.getDataString());
        boolean promo = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            promo |= item.msg.contains("Button_Click_Promo");
        }
        assertTrue("the promo click is logged", promo);

        Properties.IsPremiumApp = true;
        // The flag is static and reset in finally, so a failed assertion cannot carry the premium
        // build into later tests.
        try {
            assertEquals("pdf", pickFormat(3).getStringExtra("filetype"));
        } finally {
            Properties.IsPremiumApp = false;
        }
    }

    @Test
    public void modelScreenShowsTheModelsOfEachType() {
        String[] types = {"txt", "pdf", "csv", "html"};
        // Model pages per type: txt has 3, pdf 2, csv 1 and html 1.
        int[] pages = {3, 2, 1, 1};
        String[] firstPages = {"text_file_1", "text_file_1", "csv_file_1", "html_file_1"};
        for (int i = 0; i < types.length; i++) {
            Intent intent = new Intent().putExtra("filetype", types[i]);
            FileModelActvity model = Robolectric.buildActivity(FileModelActvity.class, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            TabLayout tabs = model.findViewById(R.id.tab_layout);
            ViewPager pager = model.findViewById(R.id.my_pager);
            assertEquals(pages[i], pager.getAdapter().getCount());
            // A single model has no tabs, and its TabLayout is hidden.
            assertEquals(pages[i] > 1 ? pages[i] : 0, tabs.getTabCount());
            assertEquals(pages[i] > 1 ? View.VISIBLE : View.GONE, tabs.getVisibility());
            if (pages[i] > 1) {
                // Selecting a tab must move the pager to the same page.
                tabs.getTabAt(1).select();
                assertEquals(1, pager.getCurrentItem());
            }
            WebView page = (WebView) pager.getChildAt(0);
            // Each type's first page loads its asset page with the "_english" suffix; pdf reuses
            // the first txt page.
            assertEquals("file:///android_asset/" + firstPages[i] + "_english.html", shadowOf(page).getLastLoadedUrl());
        }
    }
}
