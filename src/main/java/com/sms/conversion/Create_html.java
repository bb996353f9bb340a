/*
 * Exports the rows ticked in SMSListActivity's static adapter as an HTML table. Creating a
 * Create_html starts the work at once: onPreExecute counts the selected rows and shows a blocking
 * progress dialog, doInBackground writes the file, and onPostExecute closes the dialog and opens
 * FileManagerActivity with the path and MIME type. The mode is read from the spinner title when
 * the task is created.
 */
package com.sms.conversion;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.google.firebase.crash.FirebaseCrash;
import com.sms.Modal.Modal;
import com.sms.Modal.Modal_conversation;
import com.sms.R;
import com.sms.Utils.Utils;
import com.sms.activity.FileManagerActivity;
import com.sms.activity.SMSListActivity;
import com.sms.adapter.Recycler_Adapter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Writes the selected entries of the shared SMS list adapter to an HTML table with a timestamped
 * name on a background thread, then hands the path to FileManagerActivity.
 */
public class Create_html {

    private Context context;
    private Recycler_Adapter adapter;

    public Create_html(final Context context) {
        this.context = context;
        // Captured once, so a later spinner change that replaces SMSListActivity.adapter does not
        // affect this export.
        adapter = SMSListActivity.adapter;

        // Must be called on the main thread, because AsyncTask.execute and the dialog both need
        // it.
        new Genarate_file(SMSListActivity.spinner_nav.getSelectedItem().toString()).execute();
    }

    private class Genarate_file extends AsyncTask<String, Integer, String> {
        private String SMS_TYPE;
        private File myFile;
        private ProgressDialog mProgressDialog;

        public Genarate_file(String main_spinner_position) {
            this.SMS_TYPE = main_spinner_position;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            int Count = 0;
            for (Modal modal : adapter.getmodallist()) {
                if (modal.getSelected()) {
                    Count++;
                }
            }
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mProgressDialog.setMessage(context.getString(R.string.loading));
            // The maximum counts selected entries, while progress counts written rows, so in
            // conversation mode progress can pass the maximum: two threads of five messages give a
            // maximum of 2 and progress of 10.
            mProgressDialog.setMax(Count);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // The dialog cannot be cancelled, so the user waits until onPostExecute dismisses it.
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... Url) {
            try {
                File dir = new File(new Utils().Files_Url(context));
                // A failed mkdirs is only logged; the FileWriter below then throws and the task
                // returns null.
                if (!dir.exists() && !dir.mkdirs()) {
                    Log.e("ALERT", "could not create the directories");
                }
                SimpleDateFormat sdf = new SimpleDateFormat(context.getString(R.string.ic_filename_generator));
                // The name joins the html label, the current time in the pattern from resources,
                // and .html.
                myFile = new File(dir, context.getString(R.string.html) + sdf.format(Calendar.getInstance().getTime()) + ".html");
                FileWriter writer = new FileWriter(myFile);
                writer.write("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"></head><body>\n<table border=\"1\">\n");
                // The header sets the five-column order that every data row below follows.
                writeRow(writer, "th", context.getString(R.string.sno), context.getString(R.string.date), context.getString(R.string.address), context.getString(R.string.type), context.getString(R.string.body));
                // One row per selected entry, or in conversation mode per message of each selected
                // thread; the numbering runs on across threads.
                int Count = 0;
                for (Modal modal : adapter.getmodallist()) {
                    if (!modal.getSelected()) {
                        continue;
                    }
                    // This compares with the literal text that SMSListActivity puts in the
                    // spinner, not a translated string, so the two must stay the same.
                    if (!SMS_TYPE.equals("Conversation")) {
                        writeRow(writer, "td", String.valueOf(++Count), modal.getDate(), modal.getTitle(), new Utils().SMSType(context, modal.getSms_type()), modal.getSubtitle());
                    } else {
                        // Runs one provider query per selected thread on this background thread.
                        for (Modal_conversation sms : SMSListActivity.getsmsfromid(context, modal.getThread_id())) {
                            writeRow(writer, "td", String.valueOf(++Count), sms.getSms_date(), sms.getSms_address(), sms.getSms_type(), sms.getSms_body());
                        }
                    }
                    // Sent once per selected entry with the running row count, so in conversation
                    // mode the bar moves after each whole thread.
                    publishProgress(Count);
                }
                writer.write("</table>\n</body></html>\n");
                writer.close();
                return myFile.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrash.report(new Exception(e));
            }
            return null;
        }

        private void writeRow(FileWriter writer, String cell, String... values) throws IOException {
            writer.write("<tr>");
            for (String value : values) {
                // Each value is HTML-escaped so markup in a message body shows as text, and a null
                // value such as a missing address becomes an empty cell.
                writer.write("<" + cell + ">" + TextUtils.htmlEncode(value == null ? "" : value) + "</" + cell + ">");
            }
            writer.write("</tr>\n");
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            mProgressDialog.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(String file_url) {
            // Nothing happens unless the dialog is still showing.
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
                if (file_url == null) {
                    Toast.makeText(context, R.string.export_failed, Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    Intent Activity = new Intent(context, FileManagerActivity.class);
                    Activity.putExtra("Open_File", file_url);
                    // FileManagerActivity receives the path and the MIME type through these two
                    // extras.
                    Activity.putExtra("Open_File_Type", "text/html");
                    context.startActivity(Activity);
                } catch (ActivityNotFoundException e) {
                    FirebaseCrash.report(new Exception(e));
                }
            }
        }
    }
}
