/*
 * Exports selected messages through every format and model, and compares the produced file line by
 * line with the expected text. convert walks the same path a user takes: it selects list rows,
 * picks a format in the dialog, builds the model screen from the intent that pick starts, selects
 * a model page and presses convert. export then takes the next started intent, checks that it
 * targets the file manager with the right MIME type and a file directly in the export folder, and
 * returns the file's lines. For PDF those lines are the text extracted from page 1.
 * Properties.IsPremiumApp is static, so it is set before each test to offer PDF and cleared
 * afterwards.
 */
package com.sms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.sms.Utils.Properties;
import com.sms.Utils.Utils;
import com.sms.activity.FileManagerActivity;
import com.sms.activity.FileModelActvity;
import com.sms.activity.SMSListActivity;
import com.sms.example.LaunchApp;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Each export run as a user runs it: select rows, pick the format, pick the model page, convert.
 * The sample list, newest first: 0 draft +15550003, 1 outbox +15550002 "Thanks", 2 inbox
 * +15550001 "Running late", 3 inbox +15550002 "Your parcel & letter...", 4 outbox +15550001, 5 inbox
 * +15550001. Its conversations: 0 +15550003 (1 SMS), 1 +15550002 (2), 2 +15550001 (3).
 */
@RunWith(RobolectricTestRunner.class)
public class ExportTest {

    /**
     * LIST and CONVERSATION are spinner positions; TXT to PDF are positions in the format dialog.
     */
    private static final int LIST = 0, CONVERSATION = 1;
    private static final int TXT = 0, CSV = 1, HTML = 2, PDF = 3;

    @Before
    public void phone() throws Exception {
        LaunchApp.setUpPhone();
        Properties.IsPremiumApp = true;
    }

    @After
    public void freeBuild() {
        Properties.IsPremiumApp = false;
    }

    /** Selects the rows, picks the format and the model page, and converts. */
    static void convert(int mode, int format, int page, int... rows) throws Exception {
        SMSListActivity list = Robolectric.buildActivity(SMSListActivity.class).setup().get();
        // Switching mode rebuilds the list, so the looper is drained before rows are clicked.
        SMSListActivity.spinner_nav.setSelection(mode);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView recycler = list.findViewById(R.id.recyclerview);
        for (int row : rows) {
            // Rows are indices of visible children. In conversation mode one row selects its whole
            // thread; for example, rows 0 and 2 pick 1 and 3 messages, giving the four numbered
            // lines expected below.
            recycler.getChildAt(row).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        list.findViewById(R.id.convert).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // myCustomDialog is a static field, which lets the format list be reached without a view
        // reference.
        RecyclerView formats = SMSListActivity.myCustomDialog.getDialog().findViewById(R.id.recyclerview);
        formats.getChildAt(format).performClick();

        // Robolectric records started activities without running them, so the model screen is
        // built by hand from the intent the format pick started.
        FileModelActvity model = Robolectric.buildActivity(FileModelActvity.class, Phone.nextStarted()).setup().get();
        ((ViewPager) model.findViewById(R.id.my_pager)).setCurrentItem(page);
        model.findViewById(R.id.convert_button).performClick();
        // The model screen finishes as soon as convert is pressed; the file itself is written by a
        // background task that waitForTasks then runs.
        assertTrue("the model screen closes", model.isFinishing());
        Phone.waitForTasks();
    }

    /** Exports the rows and returns the lines of the file the file manager is asked to open. */
    static String[] export(int mode, int format, int page, String type, int... rows) throws Exception {
        convert(mode, format, page, rows);
        Intent open = Phone.nextStarted();
        assertEquals(FileManagerActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(type, open.getStringExtra("Open_File_Type"));
        File file = new File(open.getStringExtra("Open_File"));
        // The file must sit directly in the export folder, not in a subfolder.
        assertEquals(new Utils().Files_Url(RuntimeEnvironment.getApplication()), file.getParent());
        if (format == PDF) {
            PdfReader reader = new PdfReader(file.getPath());
            // Only page 1 is read; every PDF checked here fits on one page.
            return PdfTextExtractor.getTextFromPage(reader, 1).split("\n");
        }
        // Lines without the padding at their ends.
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).split("[ \t]*\r?\n");
    }

    @Test
    public void txtModelsNumberTheSelectedRows() throws Exception {
        assertArrayEquals(new String[]{
                "    #            Date        Type       Name      Message",
                "    1 2025-12-13 10:00      Outbox  +15550002          Thanks",
                "    2 2025-12-12 09:00       Inbox  +15550002 Your parcel & letter arrive today",
        }, export(LIST, TXT, 0, "text/plain", 1, 3));
        // Model 1 writes one block per message, with a blank line between blocks.
        assertArrayEquals(new String[]{
                "    1       Name +15550002",
                "            Date 2025-12-13 10:00",
                "            Type Outbox",
                "         Message Thanks",
                "",
                "    2       Name +15550002",
                "            Date 2025-12-12 09:00",
                "            Type Inbox",
                "         Message Your parcel & letter arrive today",
        }, export(LIST, TXT, 1, "text/plain", 1, 3));
        // Model 2 is chat style: "-->" marks outbox and "<--" marks inbox, and the draft below is
        // also shown with "<--".
        assertArrayEquals(new String[]{
                " +15550002   --> Thanks[2025-12-13 10:00]",
                " +15550002   <-- Your parcel & letter arrive today[2025-12-12 09:00]",
        }, export(LIST, TXT, 2, "text/plain", 1, 3));
    }

    @Test
    public void txtConversationsNumberOnAcrossThreads() throws Exception {
        // Conversation mode keeps numbering across threads. Threads follow list order, and the
        // messages within a thread run oldest first.
        assertArrayEquals(new String[]{
                "    #            Date        Type       Name      Message",
                "    1 2025-12-14 09:00       Draft  +15550003 Call me when you can",
                "    2 2025-12-11 09:00       Inbox  +15550001  Lunch at noon?",
                "    3 2025-12-11 09:05      Outbox  +15550001 Yes, see you there",
                "    4 2025-12-13 09:00       Inbox  +15550001    Running late",
        }, export(CONVERSATION, TXT, 0, "text/plain", 0, 2));
        String[] blocks = export(CONVERSATION, TXT, 1, "text/plain", 0, 2);
        // Each block is four lines plus a blank line, so the fourth block starts at index 3 × 5 =
        // 15.
        assertEquals("    4       Name +15550001", blocks[15]);
        assertArrayEquals(new String[]{
                " +15550003   <-- Call me when you can[2025-12-14 09:00]",
                " +15550001   <-- Lunch at noon?[2025-12-11 09:00]",
                " +15550001   --> Yes, see you there[2025-12-11 09:05]",
                " +15550001   <-- Running late[2025-12-13 09:00]",
        }, export(CONVERSATION, TXT, 2, "text/plain", 0, 2));
    }

    @Test
    public void csv() throws Exception {
        // Every CSV field is quoted, and the header row comes first.
        assertArrayEquals(new String[]{
                "\"S.No\",\"Date\",\"Address\",\"Type\",\"Body\"",
                "\"1\",\"2025-12-13 10:00\",\"+15550002\",\"Outbox\",\"Thanks\"",
                "\"2\",\"2025-12-12 09:00\",\"+15550002\",\"Inbox\",\"Your parcel & letter arrive today\"",
        }, export(LIST, CSV, 0, "text/csv", 1, 3));
        // A single conversation gives its two messages oldest first, the reverse of the list view;
        // copyOfRange skips the header.
        String[] rows = export(CONVERSATION, CSV, 0, "text/csv", 1);
        assertArrayEquals(new String[]{
                "\"1\",\"2025-12-12 09:00\",\"+15550002\",\"Inbox\",\"Your parcel & letter arrive today\"",
                "\"2\",\"2025-12-13 10:00\",\"+15550002\",\"Outbox\",\"Thanks\"",
        }, Arrays.copyOfRange(rows, 1, rows.length));
    }

    @Test
    public void html() throws Exception {
        String[] table = export(LIST, HTML, 0, "text/html", 1, 3);
        // Three lines come before the header row, and the ampersand in the body must come out
        // escaped.
        assertEquals("<tr><th>S.No</th><th>Date</th><th>Address</th><th>Type</th><th>Body</th></tr>", table[3]);
        assertEquals("<tr><td>2</td><td>2025-12-12 09:00</td><td>+15550002</td><td>Inbox</td>"
                + "<td>Your parcel &amp; letter arrive today</td></tr>", table[5]);
        assertEquals("</table>", table[6]);
        table = export(CONVERSATION, HTML, 0, "text/html", 0, 2);
        // The header is at index 3 and the four rows fill indices 4 to 7, so row 3 is at index 6
        // and the closing tag at index 8.
        assertEquals("<tr><td>3</td><td>2025-12-11 09:05</td><td>+15550001</td><td>Outbox</td>"
                + "<td>Yes, see you there</td></tr>", table[6]);
        assertEquals("</table>", table[8]);
    }

    @Test
    public void failedExportOpensNoFile() throws Exception {
        File folder = new File(new Utils().Files_Url(RuntimeEnvironment.getApplication()));
        folder.getParentFile().mkdirs();
        // A plain file sits where the export folder should be, so writing fails for every format.
        assertTrue(folder.createNewFile());
        for (int format : new int[]{TXT, CSV, HTML, PDF}) {
            convert(LIST, format, 0, 1);
            // A failed export must start nothing, not even the file manager.
            assertNull(Phone.nextStarted());
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.export_failed), ShadowToast.getTextOfLatestToast());
            // Clearing toasts keeps the next format from passing on the previous format's toast.
            ShadowToast.reset();
        }
    }

    @Test
    public void pdf() throws Exception {
        assertArrayEquals(new String[]{
                "S.No Date Name Type Message",
                "1 2025-12-13 10:00 +15550002 Outbox Thanks",
                "2 2025-12-12 09:00 +15550002 Inbox Your parcel & letter arrive today",
        }, export(LIST, PDF, 0, "application/pdf", 1, 3));
        String[] blocks = export(CONVERSATION, PDF, 1, "application/pdf", 0, 2);
        // Extracted PDF text has no blank lines between blocks: four blocks of four lines give 16
        // lines, so the fourth block spans indices 12 to 15.
        assertEquals(16, blocks.length);
        assertEquals("Name : +15550001", blocks[12]);
        assertEquals("Message : Running late", blocks[15]);
    }
}
