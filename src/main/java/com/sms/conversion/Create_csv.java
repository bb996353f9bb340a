/*
 * Exports the messages selected in SMSListActivity's list to a timestamped CSV file in a
 * background task, then opens that file in FileManagerActivity. The constructor reads the shared
 * adapter and the navigation spinner from static fields of SMSListActivity and starts the task at
 * once, so both must be ready before it is built. On the UI thread, onPreExecute counts selected
 * rows to size a progress dialog. doInBackground writes a header and one row per selected message,
 * or per message of each selected thread when the spinner reads "Conversation". onPostExecute
 * dismisses the dialog and either opens the file or shows a failure toast.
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
import com.opencsv.CSVWriter;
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

public class Create_csv {


    private final static String TAG = "Create_csv";
    private Context context;
    private Recycler_Adapter adapter;

    public Create_csv(final Context context) {
        this.context = context;
        adapter = SMSListActivity.adapter;

        new Genarate_file(SMSListActivity.spinner_nav.getSelectedItem().toString()).execute();
    }


    private class Genarate_file extends AsyncTask<String, Integer, String> {
        /**
         * Text of the spinner item at construction time; only the exact value "Conversation"
         * switches the export to whole threads.
         */
        private String SMS_TYPE;
        private File myFile;
        private ProgressDialog mProgressDialog;

        public Genarate_file(String main_spinner_position) {
            this.SMS_TYPE = main_spinner_position;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The number of selected rows becomes the dialog's maximum.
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
            // The dialog cannot be dismissed by the user, so it stays up until onPostExecute
            // dismisses it.
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... Url) {
            try {

                // A failure to create the directory is only logged; createNewFile or FileWriter
                // then throws, and the catch returns null.
                String path = new Utils().Files_Url(context);
                File dir = new File(path);

                if (!dir.exists()) {
                    if (!dir.mkdirs()) {
                        Log.e("ALERT", "could not create the directories");
                    }
                }


                // The file name is the csv string resource, then the current time formatted with
                // the pattern from a resource, then ".csv". Two exports that format to the same
                // time therefore share a name, and FileWriter overwrites the earlier file.
                SimpleDateFormat sdf = new SimpleDateFormat(context.getString(R.string.ic_filename_generator));

                myFile = new File(dir, context.getString(R.string.csv) + sdf.format(Calendar.getInstance().getTime()) + ".csv");

                if (!myFile.exists()) {
                    myFile.createNewFile();
                }
                CSVWriter writer = new CSVWriter(new FileWriter(myFile));
                // Header with five columns; every data row below must keep the same order: serial,
                // date, address, type, body.
                writer.writeNext(new String[]{context.getString(R.string.sno), context.getString(R.string.date), context.getString(R.string.address), context.getString(R.string.type), context.getString(R.string.body)});
                //-------------------------------------------------------SMS CONVERSION START------------------------------------------------------------------

                if (!SMS_TYPE.equals("Conversation")) {
                    // Count is a 1-based serial over selected rows only; for example, if list rows
                    // 0 and 3 are selected, they get serials 1 and 2.
                    int Count = 0;
                    for (int i = 0; i < adapter.getmodallist().size(); i++) {
                        Modal modal = adapter.getmodallist().get(i);
                        if (modal.getSelected()) {
                            Count++;
                            Log.i(TAG, "doInBackground: modal.getDate() + " + modal.getDate());
                            // The type column goes through Utils.SMSType to get a label, while the
                            // conversation branch writes getSms_type as it is.
                            writer.writeNext(new String[]{String.valueOf(Count), modal.getDate(), modal.getTitle(), new Utils().SMSType(context,modal.getSms_type()), modal.getSubtitle()});
                            publishProgress(Count);
                        }

                    }
                } else {
                    // Count starts at 1 and is incremented after each row, so numbering runs on
                    // across threads; two selected threads with 3 and 2 messages give serials 1 to
                    // 5.
                    int Count = 1;
                    for (int i = 0; i < adapter.getmodallist().size(); i++) {
                        Modal modal = adapter.getmodallist().get(i);
                        if (modal.getSelected()) {
                            // Loads every message of the selected row's thread, here on the
                            // background thread.
                            List<Modal_conversation> data = SMSListActivity.getsmsfromid(context, adapter.getmodallist().get(i).getThread_id());
                            for (int j = 0; j < data.size(); j++) {
                                Log.i(TAG, "doInBackground: modal.getDate() + " + data.get(j).getSms_date());
                                writer.writeNext(new String[]{String.valueOf(Count), data.get(j).getSms_date(), data.get(j).getSms_address(), data.get(j).getSms_type(), data.get(j).getSms_body()});
                                publishProgress(Count);
                                Count++;
                            }
                        }
                    }
                }
                // Closing flushes the buffered rows to disk; the path is returned only when all
                // writing succeeded.
                writer.close();
                return myFile.getAbsolutePath();
            } catch (Exception e) {
                // Any failure is printed and reported. The task then returns null, and
                // onPostExecute opens no file.
                e.printStackTrace();
                FirebaseCrash.report(new Exception(e));
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // progress[0] is the serial of the row just written.
            mProgressDialog.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(String file_url) {
            // The null check and the file opening are both inside this check, so nothing happens
            // if the dialog is no longer showing.
            if (mProgressDialog.isShowing()) {
                try {
                    mProgressDialog.dismiss();
                } catch (Exception e) {
                    Log.e("Error", e.toString());
                }
                if (file_url == null) {
                    Toast.makeText(context, R.string.export_failed, Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    // FileManagerActivity receives the file path as "Open_File" and its MIME type
                    // as "Open_File_Type".
                    Intent Activity = new Intent(context, FileManagerActivity.class);
                    Activity.putExtra("Open_File", file_url);
                    Activity.putExtra("Open_File_Type", "text/csv");
                    context.startActivity(Activity);
                } catch (ActivityNotFoundException e) {
                    // Failing to start the viewer is reported rather than shown to the user.
                    FirebaseCrash.report(new Exception(e));
                }
            }
        }
    }
}
