/*
 * Reads the SMS content provider into Modal rows and shows them in a RecyclerView, building a new
 * list and adapter each time the spinner selection changes. The adapter, spinner, counter and
 * dialog are static so the export dialog and the converters can read the current rows, their
 * selection and the mode without a reference to this activity. The convert button opens
 * MyCustomDialog, and getsmsfromid is static so converters can load a full thread.
 */
package com.sms.activity;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sms.Modal.Modal;
import com.sms.Modal.Modal_conversation;
import com.sms.R;
import com.sms.Utils.Utils;
import com.sms.adapter.CustomSpinnerAdapter;
import com.sms.adapter.Recycler_Adapter;
import com.sms.base.BaseActivity;
import com.sms.fragments.MyCustomDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lists the phone's SMS, newest first. The toolbar spinner switches between one row per message
 * and "Conversation", one row per thread. The exporters read the selection from the static adapter
 * and the mode from the static spinner.
 */
public class SMSListActivity extends BaseActivity {

    /**
     * Replaced on every spinner change, so exporters see the rows and selections of the mode now
     * shown.
     */
    public static Recycler_Adapter adapter;
    public static Spinner spinner_nav;
    /**
     * Shows selected over total; it is reset to zero selected whenever the list is rebuilt,
     * because new rows start unselected.
     */
    public static TextView sms_indicator;
    public static MyCustomDialog myCustomDialog;
    private RecyclerView recyclerView;

    private static final Uri SMS_URI = Uri.parse("content://sms");
    private static final String TAG = "SMSListActivity";

    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smslist);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        spinner_nav = findViewById(R.id.spinner_nav);
        sms_indicator = findViewById(R.id.sms_indicator);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The exporters compare the selected title with "Conversation".
        spinner_nav.setAdapter(new CustomSpinnerAdapter(this,
                new ArrayList<>(Arrays.asList(getString(R.string.messages), "Conversation")),
                new ArrayList<>(Arrays.asList(getString(R.string.all_messages), getString(R.string.by_thread))),
                new ArrayList<>(Arrays.asList(R.drawable.ic_message_black, R.drawable.ic_conversation_black)),
                new ArrayList<>(Arrays.asList(R.drawable.ic_message_white, R.drawable.ic_conversation_white))));
        // The spinner also reports its initial selection, so this listener builds the first list
        // as well; position 1 is the conversation entry.
        spinner_nav.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                List<Modal> list = getsms(position == 1);
                adapter = new Recycler_Adapter(list, SMSListActivity.this);
                recyclerView.setAdapter(adapter);
                // For example, 120 rows give the text 0/120.
                sms_indicator.setText("0/" + list.size());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        findViewById(R.id.convert).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myCustomDialog = new MyCustomDialog();
                myCustomDialog.show(getFragmentManager(), TAG);
            }
        });

        mFirebaseAnalytics.setCurrentScreen(this, TAG, null);
    }

    /**
     * Every SMS, newest first; in conversation mode only each thread's newest message.
     */
    private List<Modal> getsms(boolean conversation) {
        List<Modal> list = new ArrayList<>();
        Set<String> threads = new HashSet<>();
        // Sorted newest first, so in conversation mode the first row met for each thread is its
        // newest message.
        Cursor cursor = getContentResolver().query(SMS_URI, null, null, null, "date DESC");
        while (cursor.moveToNext()) {
            String thread_id = cursor.getString(cursor.getColumnIndex("thread_id"));
            // Set.add returns false for a thread already seen, so its older messages are skipped;
            // threads A, B, A in date order keep only the first two rows. In message mode the
            // short circuit leaves the set empty.
            if (conversation && !threads.add(thread_id)) {
                continue;
            }
            // The address goes into title and the body into subtitle, and the person column is
            // kept as the uri field.
            list.add(new Modal(cursor.getString(cursor.getColumnIndex("address")),
                    cursor.getString(cursor.getColumnIndex("body")),
                    getdate(cursor),
                    cursor.getString(cursor.getColumnIndex("type")),
                    thread_id,
                    cursor.getString(cursor.getColumnIndex("person"))));
        }
        cursor.close();
        return list;
    }

    /**
     * Every message of one thread, oldest first, with its type as a label.
     */
    public static List<Modal_conversation> getsmsfromid(Context context, String threadId) {
        List<Modal_conversation> list = new ArrayList<>();
        // The thread id is bound as a selection argument, and ascending order makes exports read
        // in the order the conversation happened.
        Cursor cursor = context.getContentResolver().query(SMS_URI, null, "thread_id = ?", new String[]{threadId}, "date ASC");
        while (cursor.moveToNext()) {
            // The type becomes its label here, while getsms keeps the raw code and the exporters
            // convert it later.
            list.add(new Modal_conversation(getdate(cursor),
                    new Utils().SMSType(context, cursor.getString(cursor.getColumnIndex("type"))),
                    cursor.getString(cursor.getColumnIndex("address")),
                    cursor.getString(cursor.getColumnIndex("body"))));
        }
        cursor.close();
        return list;
    }

    private static String getdate(Cursor cursor) {
        // The provider's date is in milliseconds since the epoch; formatting to minutes drops the
        // seconds, so two messages in the same minute show the same text. A new SimpleDateFormat
        // is built for every row because that class is not thread-safe and this method also runs
        // on export threads.
        return new SimpleDateFormat(DashboardActivity.dataformat).format(new Date(cursor.getLong(cursor.getColumnIndex("date"))));
    }
}
