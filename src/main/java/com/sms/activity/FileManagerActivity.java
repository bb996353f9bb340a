/*
 * Lists the PDF, HTML, CSV and text files under the app's files folder and its subfolders, and
 * lets the user open, share or delete each one from a popup menu. On create, Getlistoffiles first
 * scans the folder on the main thread to size a progress dialog. It then rescans in the background
 * through check_empty, builds one Modal_file row per entry and hands the rows to
 * Recycler_adapter_2. fileList is shared state: getfile appends to it, check_empty clears and
 * refills it, and the tap handler indexes it by adapter position, so the list and the adapter rows
 * must stay in the same order. If the launching intent carries an Open_File extra, checkFile also
 * opens that file in an external viewer.
 */
package com.sms.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.sms.Modal.Modal_file;
import com.sms.R;
import com.sms.Utils.Properties;
import com.sms.Utils.Utils;
import com.sms.adapter.Recycler_adapter_2;
import com.sms.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FileManagerActivity extends BaseActivity {

    /**
     * Holds folders and matching files in depth-first scan order, with each folder placed before
     * its contents; row building and tap handling both depend on that order.
     */
    public ArrayList<File> fileList = new ArrayList<>();
    private Toolbar toolbar;
    private ProgressDialog mProgressDialog;
    /**
     * Never assigned here, so it keeps its default of 0, and every Modal_file row receives that
     * value.
     */
    private int INDICATOR_ARROW;
    private RecyclerView recyclerView;
    private Recycler_adapter_2 adapter;
    private ViewAnimator ViewAnimator_file_list;
    /**
     * Base folder of the scan, set in onPreExecute and check_empty; its path length is used to cut
     * a tapped entry's path down to a name relative to the files folder.
     */
    private File root;

    private static final String TAG = "FileManagerActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewfile);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView textview = (TextView) findViewById(R.id.ic_info_path);
        ViewAnimator_file_list = (ViewAnimator) findViewById(R.id.ViewAnimator_file_list);
        // Shows the files folder path from Utils.Files_Url above the list.
        textview.setText(new Utils().Files_Url(FileManagerActivity.this));

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setTitleTextColor(Color.WHITE);
            getSupportActionBar().setTitle(R.string.filemanager);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        recyclerView = findViewById(R.id.recyclerview);

        // The list is cleared before execute, whose onPreExecute scan on this thread sets the
        // progress maximum. doInBackground clears it again and rescans.
        fileList.clear();
        new Getlistoffiles().execute();

        // RecyclerTouchListener reports every single tap on a row here, and the popup is anchored
        // on that row's menu icon.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(FileManagerActivity.this, recyclerView, new SMSListActivity.ClickListener() {
            @Override
            public void onClick(View view, final int position) {

                View viewById = view.findViewById(R.id.imageView_menu);
                PopupMenu popup = new PopupMenu(FileManagerActivity.this, viewById);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.popupmenu, popup.getMenu());

                // position indexes fileList as well as the adapter's list: check_empty rescans it
                // after each removeAt, so it is read fresh at tap time. The path below the files
                // folder lets a row from a subfolder act on its own file.
                final String str = fileList.get(position).getPath().substring(root.getPath().length() + 1);

                // Example: with root /x/files and a tapped entry /x/files/sub/a.pdf, str is
                // sub/a.pdf; each handler joins it back onto the Files_Url path with
                // File.separator. Returning true marks the item as handled.
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        boolean consumed = false;
                        switch (item.getItemId()) {
                            case R.id.itempopen:
                                openFile(str);
                                consumed = true;
                                break;
                            case R.id.itemshare:
                                shareFile(str);
                                consumed = true;
                                break;
                            case R.id.itempremove:
                                // The position goes along so the adapter can drop the same row
                                // once the delete succeeds.
                                removeFile(str, position);
                                consumed = true;
                                break;
                        }
                        return consumed;
                    }
                });
                popup.show();
            }

            @Override
            public void onLongClick(View view, int position) {

            }

        }));

        //Trace Screen In Firebase
        mFirebaseAnalytics.setCurrentScreen(this, TAG, null);
        // Runs after the list task has started, so the progress dialog is already showing when a
        // requested file is handed to a viewer.
        checkFile();

    }

    /**
     * If the intent has no extras, getExtras returns null and the outer catch swallows the
     * exception, so the screen just shows the list. An interstitial ad is shown only when
     * Properties.IsPremiumApp is false. The View_File event gets a label for the four known MIME
     * types; any other type logs the event with an empty bundle.
     */
    private void checkFile() {
        try {
            if (getIntent().getExtras().getString("Open_File") != null) {
                String Open_File = getIntent().getExtras().getString("Open_File");
                String Open_File_Type = getIntent().getExtras().getString("Open_File_Type");

                if(Properties.IsPremiumApp==false){
                    ShowInterstitialAds();}
                //Create Firebase Bundle Params To Log Activity
                Bundle params = new Bundle();
                // A null Open_File_Type throws here, and the outer catch then skips both the event
                // and the viewer.
                if(Open_File_Type.equals("application/pdf"))
                    params.putString("View_File", "View_PDF_File");
                else if (Open_File_Type.equals("text/plain"))
                    params.putString("View_File", "View_Text_File");
                else if (Open_File_Type.equals("text/csv"))
                    params.putString("View_File", "View_Excel_FIle");
                else if (Open_File_Type.equals("text/html"))
                    params.putString("View_File", "View_Html_File");
                //Log Firebase Event
                mFirebaseAnalytics.logEvent("View_File", params);
                try {
                    // Open_File File
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    File file = new File(Open_File);
                    Uri uri = Uri.fromFile(file);
                    intent.setDataAndType(uri, Open_File_Type);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //recursive function for finding text,html,csv,pdf files.
    private ArrayList<File> getfile(File dir) {
        // Walks dir depth first. Each subfolder is appended before its contents, even when it is
        // empty. Each file is appended only if its name ends in .pdf, .html, .csv or .txt, and the
        // match is case-sensitive, so A.PDF is skipped. Results go into the shared fileList rather
        // than a fresh list, so callers clear it first, and the returned value is that same field.
        // listFiles returns null for a path that is not a readable folder, and the check turns
        // that into no entries.
        File listFile[] = dir.listFiles();
        if (listFile != null && listFile.length > 0) {


            for (File aListFile : listFile) {
                if (aListFile.isDirectory()) {
                    fileList.add(aListFile);
                    getfile(aListFile);

                } else {
                    if (aListFile.getName().endsWith(".pdf") || aListFile.getName().endsWith(".html") || aListFile.getName().endsWith(".csv") || aListFile.getName().endsWith(".txt")) {
                        fileList.add(aListFile);
                    }
                }
            }
        }
        return fileList;
    }

    @SuppressWarnings("StatementWithEmptyBody")
    private void openFile(String filename) {

        // Rebuilds the absolute path from the relative name; MimeTypeMap then maps the extension,
        // for example sub/a.csv gives csv, to its registered type. If no app handles the intent,
        // ActivityNotFoundException is caught and nothing is shown.
        String filePath = (new Utils().Files_Url(FileManagerActivity.this)) + File.separator + filename;
        File file = new File(filePath);
        MimeTypeMap myMime = MimeTypeMap.getSingleton();
        Intent newIntent = new Intent(android.content.Intent.ACTION_VIEW);
        String mimeType = myMime.getMimeTypeFromExtension(fileExt(file.getAbsolutePath()));
        newIntent.setDataAndType(Uri.fromFile(file), mimeType);
        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(newIntent);
        } catch (ActivityNotFoundException e) {
            // no application can handle this type
        }
    }

    /**
     * Drops any query after ?, takes the text after the last dot, cuts it at % or /, and
     * lowercases it. Examples: /x/files/Report.PDF gives pdf; /x/my.dir/file gives dir because of
     * the / cut; a path with no dot gives null.
     */
    private String fileExt(String url) {
        if (url.indexOf("?") > -1) {
            url = url.substring(0, url.indexOf("?"));
        }
        if (url.lastIndexOf(".") == -1) {
            return null;
        } else {
            String ext = url.substring(url.lastIndexOf(".") + 1);
            if (ext.indexOf("%") > -1) {
                ext = ext.substring(0, ext.indexOf("%"));
            }
            if (ext.indexOf("/") > -1) {
                ext = ext.substring(0, ext.indexOf("/"));
            }
            return ext.toLowerCase();
        }
    }

    /**
     * Only on a successful delete is row pos removed from the adapter and check_empty called,
     * which refills fileList so later taps index the shortened list. File.delete returns false for
     * a non-empty folder, so such a row stays.
     */
    private void removeFile(String filename, int pos) {

        String filePath = (new Utils().Files_Url(FileManagerActivity.this)) + File.separator + filename;
        File file = new File(filePath);
        Boolean deleted = file.delete();

        if (deleted) {
            Toast.makeText(FileManagerActivity.this, R.string.label_file_deleted, Toast.LENGTH_SHORT).show();
            adapter.removeAt(pos);
            check_empty();
        }
    }

    private void shareFile(String filename) {

        String filePath = (new Utils().Files_Url(FileManagerActivity.this)) + File.separator + filename;
        File file = new File(filePath);

        Uri uri = Uri.fromFile(file);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        shareIntent.putExtra(Intent.EXTRA_TEXT, filename);
        startActivity(Intent.createChooser(shareIntent, ""));
    }

    /**
     * Clears fileList and rescans the whole tree. Child 1 of the animator is shown when nothing is
     * found and child 0, the list, otherwise. It is called from doInBackground on a worker thread
     * and from removeFile on the main thread.
     */
    private void check_empty() {
        fileList.clear();
        root = new File(new Utils().Files_Url(FileManagerActivity.this));
        getfile(root);
        // The scan may run on the background task, but the view is switched on the main thread.
        final boolean empty = fileList.size() == 0;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (empty) {
                    ViewAnimator_file_list.setDisplayedChild(1);
                } else {
                    ViewAnimator_file_list.setDisplayedChild(0);
                }
            }
        });
    }

    /**
     * Turns raw touches on the list into row clicks. onSingleTapUp returns true, so the detector's
     * onTouchEvent reports true on the up event of a tap, and onInterceptTouchEvent then passes
     * the row under the finger and its adapter position to onClick. Long presses go to
     * onLongClick, which does nothing on this screen.
     */
    class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private SMSListActivity.ClickListener clicklistener;

        public RecyclerTouchListener(Context context, final RecyclerView recycleView, final SMSListActivity.ClickListener clicklistener) {

            this.clicklistener = clicklistener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    View child = recycleView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clicklistener != null) {
                        clicklistener.onLongClick(child, recycleView.getChildAdapterPosition(child));
                    }
                }
            });
        }


        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && clicklistener != null && gestureDetector.onTouchEvent(e)) {
                clicklistener.onClick(child, rv.getChildAdapterPosition(child));
            }
            // Returning false leaves every gesture, scrolling included, to the list itself.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }

    }

    /**
     * onPreExecute runs on the main thread and scans once to learn the entry count for the
     * progress maximum. doInBackground makes sure the folder exists, rescans through check_empty,
     * gathers the name, size and date of each entry, and builds a Modal_file with an icon for
     * each. onPostExecute installs the adapter and closes the dialog.
     */
    private class Getlistoffiles extends AsyncTask<String, Integer, String> {

        List<Modal_file> modalfile = new ArrayList<>();
        String[] filename, filesize;
        Date[] date;
        int sort, progress_max_value;
        String uri;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // If Files_Url or the scan throws, progress_max_value stays 0 and the dialog is still
            // shown.
            try {
                root = new File((new Utils().Files_Url(FileManagerActivity.this)));
                getfile(root);
                progress_max_value = fileList.size();
            } catch (Exception e) {
            }


            mProgressDialog = new ProgressDialog(FileManagerActivity.this);
            mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mProgressDialog.setMessage(getString(R.string.loading));
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setMax(progress_max_value);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setCanceledOnTouchOutside(false);
            // The user cannot dismiss the dialog; only onPostExecute closes it.
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();

        }

        @Override
        protected String doInBackground(String... Url) {
            try {
                File dir = new File(new Utils().Files_Url(FileManagerActivity.this));
                // Creates the folder on first run. A failure is only logged, after which the scan
                // finds nothing and the empty view is shown.
                if (!dir.exists()) {
                    if (!dir.mkdirs()) {
                        Log.e("ALERT", "could not create the directories");
                    }
                }

                check_empty();

                filename = new String[fileList.size()];
                filesize = new String[fileList.size()];
                date = new Date[fileList.size()];

                for (int i = 0; i < fileList.size(); i++) {
                    File file = fileList.get(i);
                    filename[i] = file.getName();
                    date[i] = new Date(file.lastModified());
                    // Integer division truncates: 1500 bytes shows 1KB and anything under 1024
                    // bytes shows 0KB. File leaves the length of a folder unspecified.
                    long file_size = file.length() / 1024;
                    filesize[i] = String.valueOf(file_size) + "KB";
                }

                for (int i = 0; i < filename.length; i++) {
                    // Last four characters: "a.pdf" gives ".pdf" and "page.html" gives "html".
                    // Folders and other names get the folder icon. A name shorter than four
                    // characters is taken whole.
                    String ext = filename[i].substring(Math.max(0, filename[i].length() - 4));
                    // The index is zero-based, so with 5 entries the bar reaches 4 before the
                    // dialog is dismissed.
                    publishProgress(i);

                    // Every row gets the same INDICATOR_ARROW value and false; the icon is an
                    // android.resource URI naming a drawable in this package.
                    switch (ext) {

                        case ".pdf":
                            modalfile.add(new Modal_file(filename[i], filesize[i], Uri.parse("android.resource://" + getPackageName() + "/drawable/ic_file_pdf"), INDICATOR_ARROW, false, date[i]));
                            break;
                        case "html":
                            modalfile.add(new Modal_file(filename[i], filesize[i], Uri.parse("android.resource://" + getPackageName() + "/drawable/ic_file_html"), INDICATOR_ARROW, false, date[i]));
                            break;
                        case ".csv":
                            modalfile.add(new Modal_file(filename[i], filesize[i], Uri.parse("android.resource://" + getPackageName() + "/drawable/ic_file_csv"), INDICATOR_ARROW, false, date[i]));
                            break;
                        case ".txt":
                            modalfile.add(new Modal_file(filename[i], filesize[i], Uri.parse("android.resource://" + getPackageName() + "/drawable/ic_file_txt"), INDICATOR_ARROW, false, date[i]));
                            break;
                        default:
                            modalfile.add(new Modal_file(filename[i], filesize[i], Uri.parse("android.resource://" + getPackageName() + "/drawable/ic_folder_menu"), INDICATOR_ARROW, false, date[i]));
                            break;
                    }
                }

            } catch (Exception e) {
                // After an exception, modalfile keeps the rows built so far, and onPostExecute
                // still shows them.
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            mProgressDialog.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(String file_url) {

            // modalfile is in fileList order, which is what lets the tap handler use a row
            // position as a fileList index.
            adapter = new Recycler_adapter_2(modalfile, getApplication());
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(FileManagerActivity.this));
            mProgressDialog.dismiss();
        }
    }

}
