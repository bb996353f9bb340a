/*
 * Shows a list of Modal entries as RecyclerView rows, each with a checkbox, title, subtitle,
 * contact photo, relative time and a type indicator. Selection lives on each Modal rather than in
 * the views, so onBindViewHolder rebuilds the checkbox state whenever a holder is reused. Both the
 * checkbox click and the whole-row click update that state, count the selected entries and write
 * "selected/total" into SMSListActivity's static sms_indicator. Dates are parsed with a formatter
 * built from DashboardActivity.dataformat at construction time. Photos are looked up through the
 * contacts provider by the contact id that each Modal holds.
 */
package com.sms.adapter;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.sms.Modal.Modal;
import com.sms.R;
import com.sms.activity.DashboardActivity;
import com.sms.activity.SMSListActivity;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;

public class Recycler_Adapter extends RecyclerView.Adapter<View_Holder_Contacts_list> {
    /**
     * The empty default is replaced by the constructor's list, and this adapter reads and mutates
     * that same list.
     */
    private List<Modal> list = Collections.emptyList();
    private Context context;
    private ContentResolver contentResolver ;
    private SimpleDateFormat formatter;

    public Recycler_Adapter(List<Modal> list, Context context) {
        this.list = list;
        this.context = context;
        contentResolver = context.getContentResolver();
        // The pattern is read once here, so a later change to DashboardActivity.dataformat does
        // not affect this adapter's parsing.
        formatter = new SimpleDateFormat(DashboardActivity.dataformat);
    }

    public List<Modal> getList() {
        return list;
    }

    @Override
    public View_Holder_Contacts_list onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_recycler_row, parent, false);

        View_Holder_Contacts_list holder = new View_Holder_Contacts_list(v);

        return holder;
    }

    @Override
    public void onBindViewHolder(final View_Holder_Contacts_list holder, final int position) {
        final Modal modal = list.get(position);
        if (modal.date != null){
            try {
                // The date string must match the formatter's pattern. A mismatch throws, the stack
                // trace is printed and the time view is left as it was.
                long time = formatter.parse(modal.date).getTime();
                CharSequence finalDate = DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), DateUtils.FORMAT_ABBREV_RELATIVE);
                holder.time.setText(finalDate);
            } catch (Exception e){ e.printStackTrace(); }
        }
        holder.title.setText(modal.title);
        holder.description.setText(modal.subtitle);
        // getUri holds a contact id string, not a URI. When it is null, the image view is not
        // touched.
        if (modal.getUri() != null) {
            Uri photoUri = getPhotoUri(modal.getUri());
            if (photoUri != null) {
                holder.imageView.setImageURI(photoUri);
            } else {
                // Used when the contact has no photo row or the lookup failed, since getPhotoUri
                // returns null in both cases.
                holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_contacts_default));
            }
        }
        // The checkbox is set from the model on every bind. The tag carries the Modal, so the
        // click listener reads the model from the view itself.
        holder.chkbox.setChecked(modal.getSelected());
        holder.chkbox.setTag(modal);
        holder.chkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                Modal contact = (Modal) cb.getTag();

                contact.setSelected(cb.isChecked());
                // The tag holds the Modal bound at this position, so both lines normally update
                // the same object. This one acts on whatever now sits at the captured position.
                list.get(position).setSelected(cb.isChecked());

                int Count = 0;

                // Counts selected entries across the whole list. For example, 3 of 10 selected
                // makes the indicator read "3/10".
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getSelected()) {
                        Count++;
                    }
                }
                SMSListActivity.sms_indicator.setText(
                        String.valueOf(Count) + "/" +
                                String.valueOf(getmodallist().size())
                );
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the model's selection based on the checkbox's current checked state,
                // then counts again like the checkbox listener does.
                if (holder.chkbox.isChecked()) {
                    holder.chkbox.setSelected(false);
                    list.get(position).setSelected(false);

                } else {
                    holder.chkbox.setSelected(true);
                    list.get(position).setSelected(true);
                }
                int Count = 0;

                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getSelected()) {
                        Count++;
                    }
                }
                // Rebinds the rows of SMSListActivity's static adapter. Where that is this
                // adapter, onBindViewHolder redraws each checkbox from the toggled model.
                SMSListActivity.adapter.notifyDataSetChanged();
                SMSListActivity.sms_indicator.setText(
                        String.valueOf(Count) + "/" +
                                String.valueOf(getmodallist().size())

                );



            }
        });
        // sms_type is parsed as an integer. Values 1, 2 and 3 pick the income, outcome and draft
        // indicator drawables, and any other value leaves the indicator unchanged.
        if (modal.getSms_type() != null) {
            switch (Integer.parseInt(modal.getSms_type())) {
                case 1: {
                    holder.indicator.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_indicator_income));
                    break;
                }
                case 2: {
                    holder.indicator.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_indicator_outcome));
                    break;
                }
                case 3: {
                    holder.indicator.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_indicator_draft));
                    break;
                }
            }
        }


    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public List<Modal> getmodallist() {
        return list;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }


    /**
     * After removing the item, notifyItemRangeChanged rebinds the rows that follow. Their
     * listeners captured the old positions, so without this a tap could update the wrong entry.
     */
    public void removeAt(int position) {
        this.list.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, list.size());
    }

    // Returns the contact's photo URI, or null if the contact has no photo row
    private Uri getPhotoUri(String contactId) {
        // Queries the Data table for rows with this contact id and the photo MIME type. Only the
        // presence of a matching row matters; the cursor's contents are never read.
        try {
            Cursor cursor = contentResolver.query(
                    ContactsContract.Data.CONTENT_URI,
                    null,
                    ContactsContract.Data.CONTACT_ID
                            + "=? AND "
                            + ContactsContract.Data.MIMETYPE
                            + "=?",
                    new String[]{contactId, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE},
                    null);
            // A null cursor or an empty result both mean no photo, and the caller then shows the
            // default drawable.
            if (cursor == null) return null;
            if (!cursor.moveToFirst()) {
                cursor.close();
                return null;
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Builds the contact's photo sub-path from the id. For example, id "42" gives
        // contacts/42/photo under Contacts.CONTENT_URI, which setImageURI then loads.
        return Uri.withAppendedPath(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contactId)), ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
    }
}
