/*
 * Drives the backup screen against the six sample messages that the tests expect after
 * LaunchApp.setUpPhone. A backup is made by clicking the button, and its XML file is read back and
 * compared field by field with the SMS provider. The row popups are then used to open, share,
 * restore or delete that file. Restore and delete-all write to the provider, so each is tested
 * twice: once with the app already the default SMS package, and once where it must first ask to
 * become it and wait for the activity result. The helper messages() flattens the provider into
 * pipe-joined strings, so a restore passes only if every listed field comes back in the same _id
 * order.
 */
package com.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.Telephony;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.sms.Utils.Utils;
import com.sms.activity.Fragment_activity_backup;
import com.sms.example.LaunchApp;
import com.sms.sub.XMLParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Element;

@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {

    /**
     * Root of the SMS provider; the tests query it, wipe it with a null selection (which removes
     * every row) and restore into it.
     */
    private static final Uri SMS = Uri.parse("content://sms");
    private Fragment_activity_backup activity;

    @Before
    public void phone() throws Exception {
        // Called before the activity is built, so the screen starts from the prepared phone state.
        LaunchApp.setUpPhone();
        activity = Robolectric.buildActivity(Fragment_activity_backup.class).setup().get();
        // Drains the work posted during setup, so the pager and its lists have children before any
        // test clicks into them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    /** Every SMS as "address|person|date|body|type|read", in _id order. */
    private static List<String> messages() {
        List<String> messages = new ArrayList<>();
        // Ordering by _id makes two snapshots of the same rows equal as lists. A null column is
        // concatenated as the text "null", so a null person still compares equal after a restore.
        try (Cursor c = resolver().query(SMS, new String[]{"address", "person", "date", "body", "type", "read"}, null, null, "_id")) {
            while (c.moveToNext()) {
                messages.add(c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2) + "|" + c.getString(3) + "|" + c.getString(4) + "|" + c.getString(5));
            }
        }
        return messages;
    }

    private File backUp() throws Exception {
        activity.findViewById(R.id.backup_button).performClick();
        // The backup is written by a background task, so the folder is listed only after pending
        // tasks have run.
        Phone.waitForTasks();
        File[] backups = new File(new Utils().Backup_Url(activity)).listFiles();
        // Exactly one file is expected, so each test must start with an empty backup folder and
        // call backUp at most once.
        assertEquals(1, backups.length);
        return backups[0];
    }

    /** Opens the popup of the first backup row on the page and picks the entry. */
    private void pick(int page, int list, int entry) {
        // The list on a page only has children after the page is selected and the main looper is
        // drained.
        Fragment_activity_backup.mViewPager.setCurrentItem(page);
        shadowOf(Looper.getMainLooper()).idle();
        ((ListView) activity.findViewById(list)).getChildAt(0).findViewById(R.id.threedotbutton).performClick();
        // Entry is a position in the row's popup. On page 0 the tests use 0 to open, 1 to share
        // and 2 to delete; on page 1 they use 0 to restore and 1 to delete.
        Phone.pickPopupEntry(entry);
    }

    private void confirmDeleteAll() {
        Fragment_activity_backup.mViewPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Delete-all is the card on page 1. It acts only after the positive button of the confirm
        // dialog that this click raises.
        activity.findViewById(R.id.card_view1).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backupWritesEverySmsAndListsIt() throws Exception {
        File backup = backUp();
        ListView list = activity.findViewById(R.id.listview_1);
        assertEquals(1, list.getAdapter().getCount());
        // The backup row reports the count of messages written, here all six.
        assertEquals("6 SMS found", ((TextView) list.getChildAt(0).findViewById(R.id.smscount)).getText().toString());

        XMLParser parser = new XMLParser();
        // The first sms element of the file is compared with the first row of a provider query
        // made in its default order.
        Element first = (Element) parser.getDomElement(new String(Files.readAllBytes(backup.toPath()), StandardCharsets.UTF_8))
                .getElementsByTagName("sms").item(0);
        try (Cursor c = resolver().query(SMS, null, null, null, null)) {
            c.moveToFirst();
            // Each pair maps a child tag of the sms element to a provider column; for example, the
            // file's threadId must hold the row's thread_id.
            String[][] fields = {{"id", "_id"}, {"threadId", "thread_id"}, {"address", "address"}, {"person", "person"},
                    {"date", "date"}, {"body", "body"}, {"type", "type"}, {"read", "read"}};
            for (String[] field : fields) {
                // The tag name is passed as the assertion message, so a failure names the field
                // that differs.
                assertEquals(field[0], c.getString(c.getColumnIndex(field[1])), parser.getValue(first, field[0]));
            }
        }

        pick(0, R.id.listview_1, 0);
        Intent open = Phone.nextStarted();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.fromFile(backup), open.getData());
        pick(0, R.id.listview_1, 1);
        // The share entry starts a chooser, and the real send intent sits inside it under
        // EXTRA_INTENT.
        Intent share = Phone.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(backup), share.getParcelableExtra(Intent.EXTRA_STREAM));
        pick(0, R.id.listview_1, 2);
        assertFalse(backup.exists());
        // With its only file gone, the backup list's animator shows child 1 instead of the list.
        assertEquals(1, ((ViewAnimator) activity.findViewById(R.id.ViewAnimator_backup_list)).getDisplayedChild());
    }

    @Test
    public void restoreGivesBackTheSameMessages() throws Exception {
        List<String> before = messages();
        backUp();
        resolver().delete(SMS, null, null);
        // Making the app the default SMS package first lets restore write at once, without the
        // change-default request.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.sms");

        Fragment_activity_backup.mViewPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.listview_2);
        assertEquals("6 SMS found", ((TextView) list.getChildAt(0).findViewById(R.id.smscount)).getText().toString());
        pick(1, R.id.listview_2, 0);
        Phone.waitForTasks();
        // The restored provider must match the snapshot taken before the backup, row for row.
        assertEquals(before, messages());
        assertEquals(activity.getString(R.string.setdefaultapp), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void restoreWaitsToBecomeTheDefaultSmsApp() throws Exception {
        List<String> before = messages();
        backUp();
        resolver().delete(SMS, null, null);

        // No default package is set here, so restore must ask for it instead of writing.
        pick(1, R.id.listview_2, 0);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT, request.intent.getAction());
        // Restore asks with request code 0; delete-all uses 1, which is how the result handler
        // tells the two flows apart.
        assertEquals(0, request.requestCode);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        Phone.waitForTasks();
        // A cancelled request must leave the emptied provider untouched.
        assertTrue(messages().isEmpty());

        pick(1, R.id.listview_2, 0);
        request = shadowOf(activity).getNextStartedActivityForResult();
        // Only RESULT_OK lets the pending restore go on and write the backup back.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        Phone.waitForTasks();
        assertEquals(before, messages());
    }

    @Test
    public void deleteRemovesTheBackup() throws Exception {
        File backup = backUp();
        pick(1, R.id.listview_2, 1);
        assertFalse(backup.exists());
        assertEquals(0, ((ListView) activity.findViewById(R.id.listview_2)).getAdapter().getCount());
    }

    @Test
    public void deleteAllSms() throws Exception {
        // As default SMS package, the confirmed delete-all runs without asking.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.sms");
        confirmDeleteAll();
        Phone.waitForTasks();
        assertTrue(messages().isEmpty());
    }

    @Test
    public void deleteAllWaitsToBecomeTheDefaultSmsApp() throws Exception {
        confirmDeleteAll();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // Request code 1 marks the result as belonging to delete-all.
        assertEquals(1, request.requestCode);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        Phone.waitForTasks();
        // After a cancel, all six sample messages are still there.
        assertEquals(6, messages().size());
        // The same request can still be answered with RESULT_OK, and delete-all then empties the
        // provider.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        Phone.waitForTasks();
        assertTrue(messages().isEmpty());
    }
}
