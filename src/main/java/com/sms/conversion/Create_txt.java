/*
 * Exports the SMS rows selected in SMSListActivity's list to a timestamped .txt file and then
 * opens it in FileManagerActivity. The constructor takes the list's adapter and the spinner's
 * current text, then starts an AsyncTask at once. onPreExecute shows a progress dialog sized to
 * the number of selected rows, and doInBackground writes the file in one of three layouts chosen
 * by the int argument. onPostExecute either shows an error toast or hands the file path on. When
 * the spinner text is "Conversation", each selected row stands for a thread, and every message in
 * that thread is written.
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
import com.sms.Modal.Modal;
import com.sms.Modal.Modal_conversation;
import com.sms.R;
import com.sms.Utils.Utils;
import com.sms.activity.FileManagerActivity;
import com.sms.activity.SMSListActivity;
import com.sms.adapter.Recycler_Adapter;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class Create_txt {
    private Recycler_Adapter adapter;
    private Context context;

    public Create_txt(Context context, int modal) {
        this.context = context;
        this.adapter = SMSListActivity.adapter;
       // The spinner text is read here, at construction time, so a later change of the spinner
       // does not affect an export already running.
       new  Genarate_file(SMSListActivity.spinner_nav.getSelectedItem().toString(), modal).execute();

    }

    /**
     * Runs on the UI thread in onPreExecute, onProgressUpdate and onPostExecute. Only
     * doInBackground touches the file.
     */
    private class Genarate_file extends AsyncTask<String, Integer, String> {
        private ProgressDialog mProgressDialog;
        private File myFile;
        private String SMS_TYPE;
        /**
         * Layout selector: 0 is a table with a header row, 1 is labelled multi-line blocks, 2 is
         * one arrow line per message. Any other value writes no rows.
         */
        private int modal;



        public Genarate_file(String main_spinner_position, int modal) {
            this.modal = modal;
            this.SMS_TYPE = main_spinner_position;

        }

        protected void onPreExecute() {
            super.onPreExecute();
            int Count = 0;
            // Counts the selected rows to use as the progress bar's maximum; with 3 of 10 rows
            // selected, the bar runs from 0 to 3.
            for (int i = 0; i < adapter.getmodallist().size(); i++) {
                if (adapter.getmodallist().get(i).getSelected()) {
                    Count++;
                }
            }
            this.mProgressDialog = new ProgressDialog(context);
            this.mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.mProgressDialog.setMessage(context.getString(R.string.loading));
            this.mProgressDialog.setIndeterminate(false);
            this.mProgressDialog.setMax(Count);
            this.mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            this.mProgressDialog.setCanceledOnTouchOutside(false);
            this.mProgressDialog.setCancelable(false);
            this.mProgressDialog.show();
        }


        protected String doInBackground(String... params) {
            try {
                String path = new Utils().Files_Url(context);
                File dir = new File(path);
                if (!dir.exists()) {
                    if (!dir.mkdirs()) {
                        Log.e("ALERT", "could not create the directories");
                    }
                }
                // The date pattern comes from a string resource, and the current time is put into
                // the file name. Since FileWriter truncates an existing file, an export whose
                // formatted time matches an earlier one overwrites it.
                SimpleDateFormat sdf = new SimpleDateFormat(context.getString(R.string.ic_filename_generator));
                this.myFile = new File(dir, context.getString(R.string.txt) + sdf.format(Calendar.getInstance().getTime()) + ".txt");
                if (!this.myFile.exists()) {
                    this.myFile.createNewFile();
                }
                FileWriter writer = new FileWriter(this.myFile);
                int Count;
                Modal modals;

                if (modal==0){
                    // Only layout 0 gets a header. The line break is appended to the last label,
                    // so it sits inside that right-aligned 15-character field.
                    writer.write(String.format("%5s %15s %11s %10s %15s", "#", context.getString(R.string.date),context.getString(R.string.type),
                            context.getString(R.string.label_name),
                            context.getString(R.string.message)+" \r\n"));
                }
                if (!this.SMS_TYPE.equals("Conversation")) {
                    // Layouts 0 and 1 number only the selected rows: with rows 0 and 3 selected
                    // they write 1 and 2.
                    Count = 0;
                    for (int i = 0; i < adapter.getmodallist().size(); i++) {
                        modals = adapter.getmodallist().get(i);
                        if (modals.getSelected()) {
                            Count++;
                            if (modal==0){
                                // Columns are right-aligned to widths 5, 15, 11, 10 and 15,
                                // matching the header so values line up under their labels.
                                writer.write(String.format("%5s %15s %11s %10s %15s\r\n",
                                        String.valueOf(Count),
                                        modals.getDate(),
                                        new Utils().SMSType(context, modals.getSms_type()),
                                        modals.getTitle(), modals.getSubtitle()));
                            }else if (modal==1){

                                // Layout 1 writes four lines per message, with the number only on
                                // the first line, a 10-wide label column and values left-padded to
                                // 85. A bare "\n" separates the blocks.
                                writer.write(String.format("%5s %10s %-85s \r\n", String.valueOf(Count),context.getString(R.string.name), modals.getTitle()));
                                writer.write(String.format("%5s %10s %-85s\r\n", "",context.getString(R.string.date), modals.getDate()));
                                writer.write(String.format("%5s %10s %-85s\r\n", "",context.getString(R.string.type), new Utils().SMSType(context, modals.getSms_type())));
                                writer.write(String.format("%5s %10s %-85s\r\n","",context.getString(R.string.message), modals.getSubtitle()));
                                writer.write("\n");
                            }else if (modal==2){
                                String arrow = "";
                                // Direction is decided by comparing the localized type text with
                                // the outbox string: outbox gives "-->", and every other type
                                // gives "<--".
                                if (new Utils().SMSType(context, modals.getSms_type()).equals(context.getString(R.string.outbox))) {
                                    arrow = "-->";
                                } else {
                                    arrow = "<--";
                                }

                                // Writes the title right-aligned in 10 characters, then the arrow,
                                // then the body with the date appended in brackets.
                                writer.write(String.format("%10s %5s %20s\r\n",adapter.getmodallist().get(i).getTitle(), arrow, modals.getSubtitle()+"["+adapter.getmodallist().get(i).getDate()+"]"));

                            }
                            // Reports the running count of selected rows, which matches the
                            // maximum set in onPreExecute.
                            publishProgress(Count);
                        }
                    }
                } else {
                    // Numbering starts at 1 and runs on across threads. If thread A has 2 messages
                    // and thread B has 3, they are numbered 1–2 and 3–5. Each message publishes
                    // its number before the increment.
                    Count = 1;
                    for (int i = 0; i < adapter.getmodallist().size(); i++) {
                        modals = adapter.getmodallist().get(i);
                        if (modals.getSelected()) {
                            int j;
                            // Loads every message of the selected row's thread through
                            // SMSListActivity.
                            List<Modal_conversation> data = SMSListActivity.getsmsfromid(context, adapter.getmodallist().get(i).getThread_id());
                            for (j = 0; j < data.size(); j++) {
                                if (modal==0){
                                    // Here the message's type is written as returned by
                                    // getSms_type, without going through Utils.SMSType as the
                                    // non-conversation branch does.
                                    writer.write(String.format("%5s %15s %11s %10s %15s\r\n",
                                            String.valueOf(Count),
                                            data.get(j).getSms_date(),
                                            data.get(j).getSms_type(), data.get(j).getSms_address(),
                                            data.get(j).getSms_body()));
                                }else if (modal==1){
                                    writer.write(String.format("%5s %10s %-85s \r\n", String.valueOf(Count),context.getString(R.string.name), data.get(j).getSms_address()));
                                    writer.write(String.format("%5s %10s %-85s\r\n", "",context.getString(R.string.date), data.get(j).getSms_date()));
                                    writer.write(String.format("%5s %10s %-85s\r\n", "",context.getString(R.string.type), data.get(j).getSms_type()));
                                    writer.write(String.format("%5s %10s %-85s\r\n","",context.getString(R.string.message), data.get(j).getSms_body()));
                                    writer.write("\n");
                                }else if (modal==2){
                                    String arrow = "";
                                    // Same arrow rule as the non-conversation branch, but applied
                                    // to the message's own type string.
                                    if (data.get(j).getSms_type().equals(context.getString(R.string.outbox))) {
                                        arrow = "-->";
                                    } else {
                                        arrow = "<--";
                                    }

                                    writer.write(String.format("%10s %5s %20s\r\n",data.get(j).getSms_address(), arrow, data.get(j).getSms_body()+"["+data.get(j).getSms_date()+"]"));
                                }
                                publishProgress(Count);
                                Count++;
                            }
                        }
                    }
                }
                // Flushing and closing before returning the path makes sure the whole file is on
                // disk before another activity opens it.
                writer.flush();
                writer.close();
                return this.myFile.getAbsolutePath();
            } catch (Exception e) {
                // Any failure is logged and gives null, so onPostExecute opens no file.
                Log.d(context.getPackageName(), e.toString());
                return null;
            }
        }



        /**
         * Sets the bar to the latest published count; only the first value of each update is used.
         */
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            this.mProgressDialog.setProgress(progress[0]);
        }

        protected void onPostExecute(String result) {
            // A failure to dismiss is only logged, so the null check and the file opening below
            // still run.
            if (this.mProgressDialog.isShowing()) {
                try {
                    this.mProgressDialog.dismiss();
                } catch (Exception e1) {
                    Log.e("TAGi", e1.toString());
                }
            }
            if (result == null) {
                Toast.makeText(context, R.string.export_failed, Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                // The path and the MIME type travel as the "Open_File" and "Open_File_Type"
                // extras. If no activity can handle the intent, the error is reported to
                // FirebaseCrash instead of crashing.
                Intent intent = new Intent(context, FileManagerActivity.class);
                intent.putExtra("Open_File", result);
                intent.putExtra("Open_File_Type", "text/plain");
                context.startActivity(intent);
            } catch (ActivityNotFoundException e2) {
                FirebaseCrash.report(new Exception(e2));
            }
        }
    }

}
