/*
 * Creates files in the export folder and checks how the file manager screen lists them, opens them
 * and acts on them. open parks a latch task on the serial AsyncTask executor, so the folder scan
 * queued during startup runs only after setup has returned, as on a device where the screen shows
 * before the scan ends. open then waits for the scan before returning. Row actions go through
 * Phone.tap and Phone.pickPopupEntry, and their effects are checked on disk, in the started
 * intents and in the empty view of the list's animator.
 */
package com.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.sms.Modal.Modal_file;
import com.sms.Utils.Utils;
import com.sms.activity.FileManagerActivity;
import com.sms.adapter.Recycler_adapter_2;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {

    /**
     * Writes a zero-filled file of the given size. Parent folders are created, so a name with a
     * slash makes a subfolder of the export folder.
     */
    private static File file(String name, int bytes) throws Exception {
        File file = new File(new Utils().Files_Url(RuntimeEnvironment.getApplication()), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    /** Opens the screen; as on a phone, its scan goes on after the screen shows. */
    private static FileManagerActivity open(Intent intent) throws Exception {
        CountDownLatch shown = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs one task at a time in submission order, so every task the activity
        // queues waits behind this blocked one.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                shown.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        FileManagerActivity activity = Robolectric.buildActivity(FileManagerActivity.class, intent).setup().get();
        // Released only once setup has returned, so the scan's results reach a screen that is
        // already shown.
        shown.countDown();
        Phone.waitForTasks();
        return activity;
    }

    private static String logged(String tag) {
        StringBuilder text = new StringBuilder();
        // Joins every message logged under the tag, one per line, so a test can check for a
        // substring.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            text.append(item.msg).append('\n');
        }
        return text.toString();
    }

    @Test
    public void exportedFileOpensOnTopOfTheList() throws Exception {
        File pdf = file("SMS_PDF_1.pdf", 10);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileManagerActivity.class)
                .putExtra("Open_File", pdf.getPath()).putExtra("Open_File_Type", "application/pdf");
        open(intent);
        // The joined log is also the failure message, so a missing event shows what was logged
        // instead.
        assertTrue(logged("FirebaseAnalytics"), logged("FirebaseAnalytics").contains("event View_File Bundle[{View_File=View_PDF_File}]"));
        assertTrue(logged("InterstitialAd").contains(FileManagerActivity.class.getName()));
        // An Open_File extra makes the screen start ACTION_VIEW on that file with the given type.
        Intent view = Phone.nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(pdf), view.getData());
        assertEquals("application/pdf", view.getType());

        pdf.delete();
        FileManagerActivity plain = open(new Intent());
        // Without the extra, nothing is opened.
        assertNull(Phone.nextStarted());
        ViewAnimator animator = plain.findViewById(R.id.ViewAnimator_file_list);
        // With the folder now empty, the animator shows child 1 and hides the list in child 0.
        assertEquals(1, animator.getDisplayedChild());
        assertEquals(View.GONE, animator.getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, animator.getChildAt(1).getVisibility());
    }

    @Test
    public void listsTheExportsAndFoldersWithTheirIcons() throws Exception {
        // a.txt is 2048 bytes, which shows as 2KB by whole-kilobyte division; the 10-byte files
        // show as 0KB.
        file("a.txt", 2048);
        file("b.csv", 10);
        file("c.html", 10);
        file("d.pdf", 10);
        // e.doc and the upper-case F.PDF must not appear, so only the lower-case txt, csv, html
        // and pdf endings are listed.
        file("e.doc", 10);
        file("F.PDF", 10);
        file("ab/g.txt", 10);
        FileManagerActivity activity = open(new Intent());
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Rows are keyed by title in a TreeMap, so the check ignores list order.
        Map<String, String> rows = new TreeMap<>();
        for (Modal_file row : ((Recycler_adapter_2) list.getAdapter()).getStudentist()) {
            rows.put(row.title, row.size + " " + row.icon.getLastPathSegment());
        }
        Map<String, String> expected = new TreeMap<>();
        expected.put("a.txt", "2KB ic_file_txt");
        expected.put("b.csv", "0KB ic_file_csv");
        expected.put("c.html", "0KB ic_file_html");
        expected.put("d.pdf", "0KB ic_file_pdf");
        // A folder's size is its File.length in kilobytes, which depends on the file system, so
        // the expected value is computed the same way.
        expected.put("ab", new File(new Utils().Files_Url(activity), "ab").length() / 1024 + "KB ic_folder_menu");
        // The file inside the subfolder is listed as its own row with its own name.
        expected.put("g.txt", "0KB ic_file_txt");
        assertEquals(expected, rows);

        View first = list.getChildAt(0);
        assertFalse(((TextView) first.findViewById(R.id.file_date)).getText().toString().isEmpty());
        assertTrue(((ImageView) first.findViewById(R.id.file_icon)).getDrawable() != null);
        // With files present, the animator shows child 0, the list.
        assertEquals(0, ((ViewAnimator) activity.findViewById(R.id.ViewAnimator_file_list)).getDisplayedChild());
    }

    @Test
    public void rowPopupOpensSharesAndRemoves() throws Exception {
        File txt = file("only.txt", 10);
        FileManagerActivity activity = open(new Intent());
        RecyclerView list = activity.findViewById(R.id.recyclerview);

        // Tapping a row opens its popup: entry 0 views, entry 1 shares through a chooser, and
        // entry 2 deletes.
        Phone.tap(list, list.getChildAt(0));
        Phone.pickPopupEntry(0);
        Intent view = Phone.nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(txt), view.getData());
        assertEquals("text/plain", view.getType());

        Phone.tap(list, list.getChildAt(0));
        Phone.pickPopupEntry(1);
        Intent chooser = Phone.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(txt), share.getParcelableExtra(Intent.EXTRA_STREAM));

        Phone.tap(list, list.getChildAt(0));
        Phone.pickPopupEntry(2);
        assertFalse(txt.exists());
        assertEquals(activity.getString(R.string.label_file_deleted), ShadowToast.getTextOfLatestToast());
        // Deleting the only file empties the adapter and switches to the empty view.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(1, ((ViewAnimator) activity.findViewById(R.id.ViewAnimator_file_list)).getDisplayedChild());
    }

    @Test
    public void subfolderRowActsOnItsOwnFile() throws Exception {
        // Both files are named g.txt, so only the path tells which file an action touched.
        File top = file("g.txt", 10), inner = file("inner/g.txt", 10);
        FileManagerActivity activity = open(new Intent());
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        int row = 1;
        // Stops with row one past the index of the "inner" folder in the adapter list, so the
        // child tapped is the row after the folder, the file inside it.
        while (!((Recycler_adapter_2) list.getAdapter()).getStudentist().get(row - 1).title.equals("inner")) {
            row++;
        }
        Phone.tap(list, list.getChildAt(row));
        Phone.pickPopupEntry(0);
        assertEquals(Uri.fromFile(inner), Phone.nextStarted().getData());
        Phone.tap(list, list.getChildAt(row));
        Phone.pickPopupEntry(2);
        assertFalse(inner.exists());
        // Deleting the subfolder file must leave the file of the same name in the top folder.
        assertTrue(top.exists());
    }
}
