/*
 * Looks up the name, description and icon views of one format dialog row once, so binding only has
 * to set their content.
 */
package com.sms.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sms.R;

/**
 * A row of the format dialog (dialog_list_item).
 */
public class MyHolder extends RecyclerView.ViewHolder {

    public TextView textItemName;
    public TextView description;
    public ImageView imageView;

    /**
     * Each id must exist in the inflated layout, or its field stays null.
     */
    public MyHolder(View itemView) {
        super(itemView);
        textItemName = itemView.findViewById(R.id.textItemName);
        description = itemView.findViewById(R.id.description);
        imageView = itemView.findViewById(R.id.imageView);
    }
}
