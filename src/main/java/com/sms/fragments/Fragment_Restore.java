/*
 * Lists the SMS backup files in the app's backup folder, lets the user restore one into the system
 * SMS store or delete it, and offers a button that wipes every stored SMS after confirmation.
 * onCreateView fills the list through setListView, getSMSFiles and readxmlfile, and the adapter
 * reports menu picks back through Action to onItemClick. A restore goes through
 * restoreBackupFilesDialog into RestoringTask, which reads the file with getXML, parses it and
 * inserts each message with restoreBackup. The static helpers and both tasks share the static
 * context, activity, tempValues, fileList and adapter, so onCreateView must run before any of
 * them. On KitKat and later, when this app is not the default SMS app, the code only asks for that
 * role and does not go on by itself; restoreBackupFilesDialog and deleteallsms are the public ways
 * to start the action afterwards.
 */
package com.sms.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.provider.Telephony;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.sms.R;
import com.sms.Utils.Utils;
import com.sms.adapter.FileAdapter;
import com.sms.interfaceses.MenuAction;
import com.sms.sub.FileGetterSetters;
import com.sms.sub.XMLParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Fragment_Restore extends Fragment implements MenuAction {
    /**
     * Static so that onItemClick can remove a row after deleting its file; it is replaced each
     * time setListView finds files.
     */
    private static FileAdapter adapter;
    // ListItem data in array
    static private ArrayList<FileGetterSetters> fileList;
    /**
     * The backup entry last picked in onItemClick; restoreBackupFilesDialog reads its file name,
     * so a pick must come before a restore.
     */
    static private FileGetterSetters tempValues;
    // Activity class
    private static Activity activity;
    /**
     * Set in onCreateView and used by every static helper and both tasks, which fail if it has not
     * been set yet.
     */
    private static Context context;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Request codes passed to startActivityForResult when asking for the default SMS role: 0 marks
     * a pending restore and 1 a pending delete-all.
     */
    private static final int DEF_SMS_REQ = 0;
    private static final int DEL_REQ = 1;
    private TextView txt_choosebackupfile;
    private static  ListView listView;
    private CardView button;
    private ViewAnimator ViewAnimator_restore_list;
    /**
     * Created anew by Delete_all_sms in onPreExecute and read again by its progress and finish
     * callbacks.
     */
    private static ProgressDialog mProgressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_restore, container, false);
        button = (CardView) view.findViewById(R.id.card_view1);
        listView = (ListView) view.findViewById(R.id.listview_2);
        ViewAnimator_restore_list = (ViewAnimator) view.findViewById(R.id.ViewAnimator_restore_list);

        txt_choosebackupfile = (TextView) view.findViewById(R.id.txtView_2);
        // Saved before setListView runs, because getSMSFiles and readxmlfile build the backup path
        // from this static context.
        context = getContext();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        activity = getActivity();
        setListView();
        // The card button deletes every SMS on the device, but only after the user confirms a
        // yes/no dialog.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
                builder1.setMessage(getString(R.string.areyousure));
                builder1.setCancelable(true);

                builder1.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        Bundle params = new Bundle();
                        params.putString("Restore", "SMS");
                        mFirebaseAnalytics.logEvent("Restore", params);
                        // From KitKat on only the default SMS app may change the SMS provider, so
                        // the role is checked before anything is deleted.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            String myPackageName = context.getPackageName();
                            Log.e("TTT_getpack", context.getPackageName());
                            if (!Telephony.Sms.getDefaultSmsPackage(context).equals(myPackageName)) { // App is not default.
                                Log.e("TTT_defaultpack", Telephony.Sms.getDefaultSmsPackage(context));
                                // Ask the user to make this app the default SMS app

                                Intent intent =
                                        new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
                                intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME,
                                        myPackageName);
                                // In this branch nothing is deleted; the request is tagged with
                                // DEL_REQ so that the result can be matched to the delete-all
                                // action.
                                activity.startActivityForResult(intent, DEL_REQ);
                            }
                            else {
                                new Delete_all_sms().execute();
                            }
                        } else {
                            new Delete_all_sms().execute();
                        }

                    }
                });
                builder1.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

                AlertDialog alert11 = builder1.create();
                alert11.show();
            }
        });
        return view;
    }

    /**
     * Builds the full path from the backup folder and the chosen entry's name, then starts
     * RestoringTask on it; false does nothing.
     */
    public static void restoreBackupFilesDialog(boolean confirmed) {


        if (confirmed) {
            String filePath = new Utils().Backup_Url(context)
                    + File.separator
                    + tempValues.getFileName();
            Log.d("Seleted file path is", filePath);
            RestoringTask restoring = new RestoringTask(activity);
            restoring.execute(filePath);
        }
    }

    @Override
    public void Action(Object... actionObjects) {
        // The adapter passes the menu id first and the row position second, so the two arguments
        // swap order here.
        onItemClick((int) actionObjects[1], (int) actionObjects[0]);
    }

    /**
     * Reads the whole file line by line and adds a newline after each line, so the text handed to
     * the XML parser keeps its line breaks.
     */
    private static String getXML(String file) {
        Log.d("File path is", file);
        File fl = new File(file);
        StringBuilder sb = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(fl)));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
            reader.close();
            file = sb.toString();
        } catch (IOException e) {
            // On read errors the path itself is returned
        }
        return file;
    }

    /**
     * Copies the parsed fields into SMS provider columns, including the stored id, type and read
     * flag; a key absent from the map gives a null value for its column.
     */
    private static void restoreBackup(HashMap<String, String> backupValues) {
        ContentValues values = new ContentValues();
        values.put(Telephony.Sms.ADDRESS, backupValues.get("address"));
        values.put(Telephony.Sms.PERSON, backupValues.get("person"));
        values.put(Telephony.Sms.DATE, backupValues.get("date"));
        values.put(Telephony.Sms.BODY, backupValues.get("body"));
        values.put(Telephony.Sms._ID, backupValues.get("id"));
        values.put(Telephony.Sms.TYPE, backupValues.get("type"));
        values.put(Telephony.Sms.READ, backupValues.get("read"));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            context.getContentResolver().insert(Telephony.Sms.CONTENT_URI, values);
        else
            context.getContentResolver().insert(Uri.parse("content://sms/"), values);
    }

    /**
     * Creates the backup folder if it is missing and builds one entry for every file in it, with
     * name, modification time and message count. Files are not filtered by type. It also assigns
     * the static fileList that onItemClick indexes by row position, and it returns null when the
     * folder is empty or cannot be listed.
     */
    private List<FileGetterSetters> getSMSFiles() {
        fileList = new ArrayList<>();

        File externalFolderURL = new File(new Utils().Backup_Url(context));
        if (!externalFolderURL.exists()) {
            if (!externalFolderURL.mkdirs()) {
                Log.e("ALERT", "could not create the directories");
            }
        }
        File externalFolder = new File(new Utils().Backup_Url(context));
        File[] files = externalFolder.listFiles();

        // listFiles gives null when the path is not a readable folder; that case is treated the
        // same as an empty folder.
        int len = files == null ? 0 : files.length;
        if (len != 0) {
            for (File f : files) {

                // Temply ListItem class
                FileGetterSetters infoList = new FileGetterSetters();
                Log.d("file Name is", f.getName());
                infoList.setFileName(f.getName());
                infoList.setDateCreated(f.lastModified());
                // A file that cannot be parsed still gets a row, but its count is null.
                infoList.setSmscount(readxmlfile(f.getName()));
                fileList.add(infoList);
            }
        } else {
            return null;
        }

        return fileList;
    }

    /**
     * Used after a restore on versions before KitKat; answering yes opens the messaging app
     * through openInbox.
     */
    private static void viewMessagesDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.app_name));
        builder.setMessage(context.getString(R.string.restoresuccess));
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openInbox();
            }
        });
        builder.setNegativeButton(android.R.string.no, null);
        AlertDialog dialog = builder.create();
        // The animation style is set on the window's attributes before show, so the dialog opens
        // with it.
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        dialog.show();
    }

    /**
     * Searches all launcher activities for the package com.android.mms and launches each match;
     * when no match is found nothing opens and no message is shown.
     */
    private static void openInbox() {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
            for (ResolveInfo resolveInfo : list) {
                if (resolveInfo.activityInfo.packageName.equalsIgnoreCase("com.android.mms")) {
                    launchComponent(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
                }
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "there_was_a_problem_loading_the_application" + "com.android.mms", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets startActivity be called on the stored context even when that
     * context is not an activity.
     */
    private static void launchComponent(String packageName, String name) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(new ComponentName(packageName, name));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Menu id 1 restores the file at mPosition and menu id 2 deletes it; tempValues is set first
     * because both branches and restoreBackupFilesDialog read it.
     */
    private void onItemClick(int mPosition, int menuid) {
        tempValues = fileList.get(mPosition);
        Log.e("GGG", tempValues.getFileName());
        switch (menuid) {
            case 1:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    String myPackageName = context.getPackageName();
                    Log.e("TTT_getpack", context.getPackageName());
                    if (!Telephony.Sms.getDefaultSmsPackage(context).equals(myPackageName)) { // App is not default.
                        Log.e("TTT_defaultpack", Telephony.Sms.getDefaultSmsPackage(context));
                        // Ask the user to make this app the default SMS app

                        Intent intent =
                                new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
                        intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME,
                                myPackageName);
                        // The restore waits for the role request, which is tagged DEF_SMS_REQ so
                        // that the result can be matched to a restore.
                        activity.startActivityForResult(intent, DEF_SMS_REQ);

                    } else {
                        restoreBackupFilesDialog(true);
                    }
                } else {
                    restoreBackupFilesDialog(true);
                }
                break;
            case 2:
                String filePath = new Utils().Backup_Url(context)
                        + File.separator
                        + tempValues.getFileName();
                File file = new File(filePath);
                // The row is removed from the adapter only when the file is really gone, so the
                // list keeps matching the folder; on failure there is no message.
                Boolean deleted = file.delete();
                if (deleted) {
                    Toast.makeText(context, R.string.label_file_deleted, Toast.LENGTH_SHORT).show();
                    adapter.removeAt(mPosition);
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    private static int getSMSCount() {
        Cursor c = context.getContentResolver().query(Uri.parse("content://sms/"), null, null, null, null);
        String columns[] = c.getColumnNames();
        for (int i = 0; i < columns.length; i++) {
            Log.d("Names are", columns[i]);
        }
        int i = c.getCount();
        c.close();
        return i;
    }


    /**
     * Restores one backup file on a background thread and shows a horizontal progress dialog. The
     * dialog is built when the task is constructed from the static context, so the fragment must
     * already be set up.
     */
    public static class RestoringTask extends AsyncTask<String, Integer, String> {
        ProgressDialog pd = new ProgressDialog(context);
        Activity activity;
        Integer[] progress;

        public RestoringTask(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pd.setMessage(context.getString(R.string.restorebackup));
            pd.setProgressDrawable(context.getResources().getDrawable(R.drawable.greenprogress));
            pd.show();
        }

        /**
         * Parses the whole file into a DOM tree, then, for every sms element, reads its child
         * values, inserts the message and publishes the total and the current index. With 3
         * messages the updates are (3,0), (3,1) and (3,2).
         */
        protected String doInBackground(String... s) {
            String xmlString = getXML(s[0]);
            XMLParser parser = new XMLParser();
            Document doc = parser.getDomElement(xmlString);
            NodeList nl = doc.getElementsByTagName("sms");
            int nllen = nl.getLength();
            for (int i = 0; i < nllen; i++) {
                // creating new HashMap
                HashMap<String, String> map = new HashMap<String, String>();
                Element e = (Element) nl.item(i);
                // adding each child node to HashMap key => value
                map.put("id", parser.getValue(e, "id"));
                map.put("threadId", parser.getValue(e, "threadId"));
                map.put("address", parser.getValue(e, "address"));
                map.put("person", parser.getValue(e, "person"));
                map.put("date", parser.getValue(e, "date"));
                map.put("body", parser.getValue(e, "body"));
                map.put("type", parser.getValue(e, "type"));
                map.put("read", parser.getValue(e, "read"));
                restoreBackup(map);
                progress = new Integer[]{nllen, i};
                publishProgress(progress);
            }
            return "";
        }

        @SuppressLint("InlinedApi")
        @Override
        protected void onPostExecute(String result) {

            pd.dismiss();

           // On KitKat and later two toasts report success and ask the user to set the default SMS
           // app, and the wireless settings screen opens; older versions offer to open the inbox.
           if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                Toast.makeText(context, context.getString(R.string.restoresuccess), Toast.LENGTH_SHORT).show();
                Toast.makeText(context, context.getString(R.string.setdefaultapp), Toast.LENGTH_SHORT).show();
                activity.startActivityForResult(new Intent(Settings.ACTION_WIRELESS_SETTINGS), 0);
            }


             else {

                viewMessagesDialog();
            }

        }


        @Override
        protected void onProgressUpdate(Integer[] values) {
            // The maximum is set on every update because the total is known only once the file has
            // been parsed in the background.
            pd.setMax(values[0]);
            pd.setProgress(values[1]);
            super.onProgressUpdate(values);
        }
    }

    /**
     * Shows the list with its heading when files exist (animator child 0) and otherwise hides both
     * and switches to child 1.
     */
    private void setListView() {
        List<FileGetterSetters> fileList = getSMSFiles();
        if (fileList != null) {
            listView.setVisibility(View.VISIBLE);
            txt_choosebackupfile.setVisibility(View.VISIBLE);
            ViewAnimator_restore_list.setDisplayedChild(0);
            // The fragment is passed as the MenuAction so that menu picks on a row come back
            // through Action.
            adapter = new FileAdapter(context, R.layout.alertdialog_listview, fileList, this);
            listView.setAdapter(adapter);
        } else {
            listView.setVisibility(View.INVISIBLE);
            txt_choosebackupfile.setVisibility(View.INVISIBLE);
            ViewAnimator_restore_list.setDisplayedChild(1);
        }
    }





    /**
     * Parses the named file from the backup folder with the standard DOM parser and returns the
     * number of sms elements as text; any exception, such as a missing or malformed file, gives
     * null.
     */
    private static String readxmlfile(String f)
    {
        String smsCount = null;
        try {
            File file = new File(new Utils().Backup_Url(context) + File.separator + f);
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(file);
            doc.getDocumentElement().normalize();
            NodeList nodeList = doc.getElementsByTagName("sms");
            smsCount = String.valueOf(nodeList.getLength());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return smsCount;
    }
    /**
     * Public entry that starts the wipe directly, without the confirmation dialog or the
     * default-app check.
     */
    public static void deleteallsms(){
        new Delete_all_sms().execute();
    }
    /**
     * Deletes every SMS row one by one by its id and moves the shared mProgressDialog along as
     * each row goes.
     */
    private static class Delete_all_sms extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mProgressDialog.setMessage(context.getString(R.string.loading));
            mProgressDialog.setIndeterminate(false);
            // The maximum is the message count taken on the UI thread before any deletion starts.
            mProgressDialog.setMax(getSMSCount());
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }


        /**
         * Deleting all messages in background thread
         */
        @Override
        protected String doInBackground(String... f_url) {
            try {
                // Every row is queried, and column 0 of each row is used as the id for the
                // per-message delete URI.
                Uri mSmsinboxQueryUri = Uri.parse("content://sms");
                Cursor cursor1 = context.getContentResolver().query(mSmsinboxQueryUri,
                        null, null, null,null);


                while (cursor1.moveToNext()) {
                    // Each delete has its own try block, so a failure on one message does not stop
                    // the rest; the progress is the cursor's zero-based position.
                    try{
                        String sms_id = cursor1.getString(0);
                        String uri = "content://sms/" + sms_id;
                        int status = context.getContentResolver().delete(Uri.parse(uri),null,null);
                        Log.e("CCC",String.valueOf(status));
                        publishProgress(cursor1.getPosition());
                    }catch (Exception e){

                    }

                }
                cursor1.close();

            }
            catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Updating progress bar
         */
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            mProgressDialog.setProgress(progress[0]);
        }

        /**
         * After completing background task
         * **/
        @Override
        protected void onPostExecute(String file_url) {
            // dismiss the dialog
            if (mProgressDialog.isShowing()) {
                // The dismiss is wrapped in a try block so that an error from the dialog's window
                // is logged and does not crash the finish callback.
                try{
                    mProgressDialog.dismiss();
                }catch (Exception e){
                    Log.e("Error", e.toString());
                }
            }

        }

    }


   }
