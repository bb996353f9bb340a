/*
 * Writes every SMS to a timestamped XML file on a background task and lists the files in the
 * backup folder with their names, dates and message counts. After a backup or a deletion it asks
 * the shared pager to rebuild, which recreates this page and so scans the folder again. Row
 * actions arrive through MenuAction.Action from FileAdapter as an action code and a row position.
 */
package com.sms.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.sms.R;
import com.sms.Utils.Utils;
import com.sms.activity.Fragment_activity_backup;
import com.sms.adapter.FileAdapter;
import com.sms.interfaceses.MenuAction;
import com.sms.sub.FileGetterSetters;

import org.xmlpull.v1.XmlSerializer;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Page 0 of the backup screen: writes every SMS to a new XML file in the format that
 * Fragment_Restore reads, and lists the backups. A row's popup shares (1), opens (2) or removes (3)
 * its file.
 */
public class Fragment_Backup extends Fragment implements MenuAction {

    /**
     * Element name and SMS column of each value that a backup keeps.
     */
    private static final String[][] FIELDS = {{"id", "_id"}, {"threadId", "thread_id"}, {"address", "address"},
            {"person", "person"}, {"date", "date"}, {"body", "body"}, {"type", "type"}, {"read", "read"}};

    /**
     * Rebuilt in onCreateView in the folder's listing order; Action finds files by position in it,
     * so it must match what FileAdapter shows.
     */
    private List<FileGetterSetters> fileList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_backup, container, false);
        fileList = new ArrayList<>();
        // listFiles returns null when the folder does not exist yet, as before the first backup,
        // and the page then shows the empty view.
        File[] files = new File(new Utils().Backup_Url(getContext())).listFiles();
        if (files != null) {
            for (File f : files) {
                FileGetterSetters item = new FileGetterSetters();
                item.setFileName(f.getName());
                item.setDateCreated(f.lastModified());
                // Each file is parsed in full on the main thread to count its sms elements.
                item.setSmscount(getSMSCount(f));
                fileList.add(item);
            }
        }
        ((ListView) view.findViewById(R.id.listview_1)).setAdapter(new FileAdapter(getContext(), R.layout.alertdialog_listview, fileList, this));
        ((ViewAnimator) view.findViewById(R.id.ViewAnimator_backup_list)).setDisplayedChild(fileList.isEmpty() ? 1 : 0);

        view.findViewById(R.id.backup_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Backup_task(getContext()).execute();
            }
        });
        return view;
    }

    private static String getSMSCount(File file) {
        try {
            // Counts sms elements at any depth; a file that fails to parse gives null instead of a
            // count.
            return String.valueOf(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getElementsByTagName("sms").getLength());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void Action(Object... args) {
        // args[0] is the action code and args[1] the row position, both boxed ints.
        File file = new File(new Utils().Backup_Url(getContext()), fileList.get((int) args[1]).getFileName());
        Uri uri = Uri.fromFile(file);
        switch ((int) args[0]) {
            case 1:
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/xml");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(share, ""));
                break;
            case 2:
                Intent open = new Intent(Intent.ACTION_VIEW);
                open.setDataAndType(uri, "text/xml");
                try {
                    startActivity(open);
                } catch (ActivityNotFoundException e) {
                    // no application can show XML
                }
                break;
            case 3:
                // Only a successful delete rebuilds the pager, so a failed one changes nothing on
                // screen.
                if (file.delete()) {
                    Toast.makeText(getContext(), R.string.label_file_deleted, Toast.LENGTH_SHORT).show();
                    Fragment_activity_backup.mViewPager.getAdapter().notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Static, so it holds the Context it was given rather than the fragment.
     */
    private static class Backup_task extends AsyncTask<String, Integer, String> {
        private Context context;

        Backup_task(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... s) {
            try {
                File dir = new File(new Utils().Backup_Url(context));
                // The result is ignored; if the folder still does not exist, the stream below
                // throws and the catch ends the task.
                dir.mkdirs();
                SimpleDateFormat sdf = new SimpleDateFormat(context.getString(R.string.ic_filename_generator));
                File file = new File(dir, context.getString(R.string.backup_file) + sdf.format(Calendar.getInstance().getTime()) + ".xml");
                FileOutputStream out = new FileOutputStream(file);
                XmlSerializer xml = Xml.newSerializer();
                xml.setOutput(out, "UTF-8");
                xml.startDocument("UTF-8", true);
                xml.startTag(null, "smses");
                // No selection and no order, so every message is written in the provider's default
                // order.
                Cursor cursor = context.getContentResolver().query(Uri.parse("content://sms"), null, null, null, null);
                while (cursor.moveToNext()) {
                    xml.startTag(null, "sms");
                    // Each element name comes from field[0] and its value from column field[1], so
                    // the column thread_id becomes a threadId element.
                    for (String[] field : FIELDS) {
                        // A column without a value leaves its element out, so it is restored empty.
                        String value = cursor.getString(cursor.getColumnIndex(field[1]));
                        if (value != null) {
                            xml.startTag(null, field[0]).text(value).endTag(null, field[0]);
                        }
                    }
                    xml.endTag(null, "sms");
                }
                cursor.close();
                xml.endTag(null, "smses");
                xml.endDocument();
                out.close();
            } catch (Exception e) {
                // Failures are only printed, and onPostExecute still rebuilds the pager, so the
                // list shows whatever files exist.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread after the write and makes both pages scan the backup folder
            // again.
            Fragment_activity_backup.mViewPager.getAdapter().notifyDataSetChanged();
        }
    }
}
