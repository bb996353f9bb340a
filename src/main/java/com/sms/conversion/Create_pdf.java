/*
 * Exports the selected messages to a timestamped PDF with iText in a background task, then opens
 * it in FileManagerActivity. Like the CSV export, the constructor reads SMSListActivity's static
 * adapter and navigation spinner and starts the task at once. The int passed as modal picks the
 * layout. With 0, the table has five columns, one header row and one row per message. With 1, it
 * has three columns of label, colon and value, and each message takes four rows. Any other value
 * gives a document with no table. In both layouts, a spinner value of "Conversation" exports every
 * message of each selected thread instead of the selected rows.
 */
package com.sms.conversion;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.google.firebase.crash.FirebaseCrash;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.sms.Modal.Modal;
import com.sms.Modal.Modal_conversation;
import com.sms.R;
import com.sms.Utils.Utils;
import com.sms.activity.FileManagerActivity;
import com.sms.activity.SMSListActivity;
import com.sms.adapter.Recycler_Adapter;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class Create_pdf {


    private static final String TAG = "Create_pdf";
    private Context context;
    private Recycler_Adapter adapter;

    /**
     * modal selects the PDF layout described above and is passed unchanged to the task.
     */
    public Create_pdf(Context context, int modal) {
        this.context = context;
        adapter = SMSListActivity.adapter;

        new DownloadSms(SMSListActivity.spinner_nav.getSelectedItem().toString(), modal).execute();
    }

    private class DownloadSms extends AsyncTask<String, Integer, String> {
        private PdfPCell cell;
        private File file;
        private ProgressDialog mProgressDialog;
        /**
         * Layout selector: 0 for the tabular layout, 1 for the label and value layout.
         */
        private int modal;
        /**
         * Spinner text at construction; the exact value "Conversation" switches to whole-thread
         * export.
         */
        private String SMS_TYPE;

        public DownloadSms(String main_spinner_position, int modal) {
            this.modal = modal;
            this.SMS_TYPE = main_spinner_position;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The number of selected rows sets the progress dialog's maximum.
            int Count = 0;
            for (int i = 0; i < adapter.getmodallist().size(); i++) {
                Modal modal = adapter.getmodallist().get(i);
                if (modal.getSelected()) {
                    Count++;
                }
            }
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mProgressDialog.setMessage(context.getString(R.string.loading));
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setMax(Count);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setCanceledOnTouchOutside(false);
            // The dialog cannot be cancelled, so it stays up until onPostExecute dismisses it.
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }


        @Override
        protected String doInBackground(String... Url) {
            String path = new Utils().Files_Url(context);
            File dir = new File(path);

            // The result of mkdirs is ignored. If the directory is missing, FileOutputStream
            // throws below, and the outer catch returns null.
            if (!dir.exists()) dir.mkdirs();
            // The Document is created outside the try so that the inner finally block can close
            // it.
            Document doc = new Document();
            try {

                SimpleDateFormat sdf = new SimpleDateFormat(context.getString(R.string.ic_filename_generator));

                // The name is the pdf string resource, then the current time in the resource's
                // pattern, then ".pdf". FileOutputStream overwrites any existing file with the
                // same name.
                file = new File(dir, context.getString(R.string.pdf) + sdf.format(Calendar.getInstance().getTime()) + ".pdf");
                FileOutputStream fOut = new FileOutputStream(file);

                // Binding the writer to the document and stream must come before doc.open, so that
                // the content added later is written to fOut.
                PdfWriter writer = PdfWriter.getInstance(doc, fOut);

                // The document must be open before any table is added.
                doc.open();

                try {
                    // One counter serves both layouts; each branch sets or resets its own starting
                    // value.
                    int Count = 0;
                    if (modal == 0) {
                        // Widths are relative and total 100 (7+20+15+9+49), so for example the
                        // message column gets 49 percent of the table width.
                        PdfPTable table = new PdfPTable(5);
                        // Headers are 9 point bold and content is 7 point normal.
                        Font h_font = new Font(Font.FontFamily.UNDEFINED, 9, Font.BOLD);
                        Font c_font = new Font(Font.FontFamily.UNDEFINED, 7, Font.NORMAL);
                        table.setWidths(new float[]{7, 20, 15, 9, 49});
                        // Cells added with addCell(Phrase) take their border from the default
                        // cell, so this makes every cell borderless.
                        table.getDefaultCell().setBorder(Rectangle.NO_BORDER);

                        //headers start
                        table.addCell(new Phrase(context.getString(R.string.sno), h_font));
                        // With five columns, the five header cells fill exactly one row, left to
                        // right.
                        table.addCell(new Phrase(context.getString(R.string.date), h_font));
                        table.addCell(new Phrase(context.getString(R.string.name), h_font));
                        table.addCell(new Phrase(context.getString(R.string.type), h_font));
                        table.addCell(new Phrase(context.getString(R.string.message), h_font));

                        //headers end


                        cell = new PdfPCell();
                        cell.setColspan(6);


                        table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                        //-------------------------------------------------------SMS CONVERSION START------------------------------------------------------------------


                        if (!SMS_TYPE.equals("Conversation")) {

                            // Each selected item adds exactly five cells, which is one full row. A
                            // change that adds or drops a cell would shift every later row.
                            for (int i = 0; i < adapter.getmodallist().size(); i++) {
                                Modal modal = adapter.getmodallist().get(i);
                                if (modal.getSelected()) {
                                    Count++;
                                    table.getDefaultCell().setBorder(Rectangle.NO_BORDER);

                                    // The serial counts selected rows only, starting at 1.
                                    table.addCell(new Phrase("" + Count, c_font));
                                    table.addCell(new Phrase(modal.getDate(), c_font));
                                    table.addCell(new Phrase(modal.getTitle(), c_font));
                                    // Utils.SMSType turns the stored type into a label; the
                                    // conversation branch writes getSms_type directly.
                                    table.addCell(new Phrase(new Utils().SMSType(context, modal.getSms_type()), c_font));
                                    table.addCell(new Phrase(modal.getSubtitle(), c_font));
                                    publishProgress(Count);
                                }
                            }
                        } else {
                            // Numbering starts at 1 and runs on across threads: two selected
                            // threads with 3 and 2 messages give serials 1 to 5.
                            Count = 1;
                            for (int i = 0; i < adapter.getmodallist().size(); i++) {
                                if (adapter.getmodallist().get(i).getSelected()) {

                                    // Loads the whole thread of the selected row on the background
                                    // thread; each of its messages becomes one table row.
                                    List<Modal_conversation> data = SMSListActivity.getsmsfromid(context, adapter.getmodallist().get(i).getThread_id());
                                    for (int j = 0; j < data.size(); j++) {
                                        table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                                        table.addCell(new Phrase(Count + "", c_font));
                                        table.addCell(new Phrase(data.get(j).getSms_date(), c_font));
                                        table.addCell(new Phrase(data.get(j).getSms_address(), c_font));
                                        table.addCell(new Phrase(data.get(j).getSms_type(), c_font));
                                        table.addCell(new Phrase(data.get(j).getSms_body(), c_font));
                                        publishProgress(Count);
                                        Count++;
                                    }
                                }
                            }
                        }
                        //-------------------------------------------------------SMS CONVERSION END------------------------------------------------------------------
                        doc.add(table);
                    } else if (modal == 1) {
                        // Widths of 8, 1 and 91 out of 100 give a narrow label column, a colon
                        // column and a wide value column.
                        PdfPTable table = new PdfPTable(3);
                        table.setWidths(new float[]{8, 1, 91});
                        Font c_font = new Font(Font.FontFamily.UNDEFINED, 7, Font.NORMAL);
                        table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                        cell = new PdfPCell();
                        cell.setColspan(6);
                        table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                        //-------------------------------------------------------SMS CONVERSION START------------------------------------------------------------------

                        if (!SMS_TYPE.equals("Conversation")) {
                            // In this layout Count only drives the progress dialog; no serial is
                            // printed.
                            Count = 0;
                            for (int i = 0; i < adapter.getmodallist().size(); i++) {
                                if (adapter.getmodallist().get(i).getSelected()) {
                                    Count++;
                                    table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                                    // Each selected message becomes a block of four rows: name,
                                    // date, type and message, each as label, colon and value.
                                    table.addCell(new Phrase(context.getString(R.string.name), c_font));
                                    table.addCell(new Phrase(":", c_font));
                                    table.addCell(new Phrase(adapter.getmodallist().get(i).getTitle(), c_font));

                                    table.addCell(new Phrase(context.getString(R.string.date), c_font));
                                    table.addCell(new Phrase(":", c_font));
                                    table.addCell(new Phrase(adapter.getmodallist().get(i).getDate(), c_font));

                                    table.addCell(new Phrase(context.getString(R.string.type), c_font));
                                    table.addCell(new Phrase(":", c_font));
                                    // As in the tabular layout, the type is mapped to a label only
                                    // for selected rows.
                                    table.addCell(new Phrase(new Utils().SMSType(context, adapter.getmodallist().get(i).getSms_type()), c_font));

                                    table.addCell(new Phrase(context.getString(R.string.message), c_font));
                                    table.addCell(new Phrase(":", c_font));
                                    table.addCell(new Phrase(adapter.getmodallist().get(i).getSubtitle(), c_font));
                                    publishProgress(Count);
                                }
                            }
                        } else {
                            // Count runs on across threads here too and feeds only the progress
                            // dialog.
                            Count = 1;
                            for (int i = 0; i < adapter.getmodallist().size(); i++) {
                                if (adapter.getmodallist().get(i).getSelected()) {
                                    // Loads every message of the selected thread; each message
                                    // produces its own four-row block.
                                    List<Modal_conversation> data = SMSListActivity.getsmsfromid(context, adapter.getmodallist().get(i).getThread_id());
                                    for (int j = 0; j < data.size(); j++) {
                                        table.getDefaultCell().setBorder(Rectangle.NO_BORDER);

                                        table.addCell(new Phrase(context.getString(R.string.name), c_font));
                                        table.addCell(new Phrase(":", c_font));
                                        // In conversation mode, the Name row shows the message
                                        // address rather than a list title.
                                        table.addCell(new Phrase(data.get(j).getSms_address(), c_font));

                                        table.addCell(new Phrase(context.getString(R.string.date), c_font));
                                        table.addCell(new Phrase(":", c_font));
                                        table.addCell(new Phrase(data.get(j).getSms_date(), c_font));

                                        table.addCell(new Phrase(context.getString(R.string.type), c_font));
                                        table.addCell(new Phrase(":", c_font));
                                        table.addCell(new Phrase(data.get(j).getSms_type(), c_font));

                                        table.addCell(new Phrase(context.getString(R.string.message), c_font));
                                        table.addCell(new Phrase(":", c_font));
                                        table.addCell(new Phrase(data.get(j).getSms_body(), c_font));
                                        publishProgress(Count);
                                        Count++;
                                    }
                                }
                            }
                        }
                        // The table is added only after every row is built, so the whole export is
                        // held in memory before it is written.
                        doc.add(table);
                    }
                } catch (DocumentException de) {
                    // Errors while building the content are only logged. Execution then goes on
                    // through finally to the return, so the path is still returned.
                    Log.e("PDFCreator", "DocumentException:" + de);
                } catch (Exception e) {
                    Log.e("PDFCreator", "ioException:" + e);
                } finally {
                    // Closing the document writes out the finished PDF; this runs on success and
                    // after a logged error alike.
                    doc.close();
                    writer.close();
                    writer.flush();
                }
                // The path is returned once the file was created and the document opened, whatever
                // happened while the table was built.
                return file.getAbsolutePath();
            } catch (Exception e) {
                // This catches failures in creating the file or starting the document. The task
                // then returns null, and onPostExecute opens no file.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // progress[0] is the count reached so far: the serial of the last row in the tabular
            // layout, the number of blocks in the other.
            mProgressDialog.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(String file_url) {
            // Unlike the CSV export, only the dismiss depends on the dialog showing; the null
            // check and the file opening always run.
            if (mProgressDialog.isShowing()) {
                try {
                    mProgressDialog.dismiss();
                } catch (Exception e) {
                    Log.e("TAGi", e.toString());
                }
            }
            // file_url is null only when the file or the writer could not be created.
            if (file_url == null) {
                Toast.makeText(context, R.string.export_failed, Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                // FileManagerActivity receives the path as "Open_File" and the MIME type as
                // "Open_File_Type".
                Intent Activity = new Intent(context, FileManagerActivity.class);
                Activity.putExtra("Open_File", file_url);
                Activity.putExtra("Open_File_Type", "application/pdf");
                context.startActivity(Activity);
            } catch (ActivityNotFoundException e) {
                // Failing to start the viewer is reported rather than shown to the user.
                FirebaseCrash.report(new Exception(e));
            }
        }
    }


}
