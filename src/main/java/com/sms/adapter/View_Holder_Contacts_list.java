/*
 * Caches the views of one SMS list row, looked up once per inflated row, so Recycler_Adapter only
 * sets text, images and the checkbox when binding.
 */
package com.sms.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.sms.R;

/**
 * A row of the SMS list (content_recycler_row).
 */
public class View_Holder_Contacts_list extends RecyclerView.ViewHolder {

    public TextView time;
    public TextView title;
    public TextView description;
    public ImageView imageView;
    public CheckBox chkbox;
    public ImageView indicator;

    /**
     * Each id must exist in content_recycler_row; an id missing there leaves its field null.
     */
    public View_Holder_Contacts_list(View itemView) {
        super(itemView);
        time = itemView.findViewById(R.id.time);
        title = itemView.findViewById(R.id.title);
        description = itemView.findViewById(R.id.description);
        imageView = itemView.findViewById(R.id.imageView);
        chkbox = itemView.findViewById(R.id.chkbox);
        indicator = itemView.findViewById(R.id.indicator);
    }
}
