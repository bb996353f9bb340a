/*
 * Binds Modal_file rows to file manager rows and keeps the caller's list itself, so getStudentist
 * and removeAt work on the list the caller holds. Rows are inflated from content_file_row, and
 * their views are looked up once in Holder.
 */
package com.sms.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sms.Modal.Modal_file;
import com.sms.R;

import java.util.List;

/**
 * Rows of the file manager: icon, name, size and date, and the menu button that FileManagerActivity
 * anchors each row's popup to.
 */
public class Recycler_adapter_2 extends RecyclerView.Adapter<Recycler_adapter_2.Holder> {

    private List<Modal_file> list;
    private Context context;

    public Recycler_adapter_2(List<Modal_file> list, Context context) {
        this.list = list;
        this.context = context;
    }

    /**
     * Returns the live list; any change made to it needs a notify call before it shows on screen.
     */
    public List<Modal_file> getStudentist() {
        return list;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.content_file_row, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Modal_file file = list.get(position);
        // The icon is a Uri, so the image is loaded from it while the row is bound.
        holder.icon.setImageURI(file.icon);
        holder.name.setText(file.title);
        holder.size.setText(file.size);
        holder.date.setText(DateFormat.getDateFormat(context).format(file.date));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void removeAt(int position) {
        list.remove(position);
        notifyItemRemoved(position);
        // Rebinds the rows from the removed position onward so their positions match again;
        // removing row 2 of 5 leaves 4 rows and rebinds starting at 2.
        notifyItemRangeChanged(position, list.size());
    }

    static class Holder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        TextView size;
        TextView date;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.file_icon);
            name = itemView.findViewById(R.id.file_name);
            size = itemView.findViewById(R.id.file_size);
            date = itemView.findViewById(R.id.file_date);
        }
    }
}
