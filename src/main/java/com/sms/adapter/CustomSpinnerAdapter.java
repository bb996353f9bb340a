/*
 * Turns four parallel lists into rows for an Android Spinner. The title list is also handed to
 * ArrayAdapter, so its size sets the item count, and each position indexes the subtitle list and
 * both icon lists. getView builds the collapsed, selected view with white text and the white icon
 * set. getDropDownView builds each open-list row with dark text and the black icon set. Both
 * inflate the same row layout anew on every call and ignore convertView.
 */
package com.sms.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sms.R;

import java.util.ArrayList;

public class CustomSpinnerAdapter extends ArrayAdapter<String> {

    public Resources res;
    /**
     * title, subtitle, icon_black and icon_white are read by the same position, so the last three
     * must hold at least as many entries as title, or get(position) throws
     * IndexOutOfBoundsException.
     */
    private ArrayList<String> title;
    private ArrayList<String> subtitle;
    private ArrayList<Integer> icon_black;
    private ArrayList<Integer> icon_white;
    private LayoutInflater inflater;
    /*************
     * CustomSpinnerAdapter Constructor
     *****************/
    public CustomSpinnerAdapter(
            Context context,
            ArrayList<String> title,
            ArrayList<String> subtitle,
            ArrayList<Integer> icon_black,
            ArrayList<Integer> icon_white
    ) {

        // Passing title to super makes ArrayAdapter report title.size() as the count, which
        // decides how many positions the spinner asks these methods to build.
        super(context, R.layout.content_spinner_row, title);
        this.title = title;
        this.subtitle = subtitle;
        this.icon_black = icon_black;
        this.icon_white = icon_white;
        /***********  Layout inflator to call external xml layout () ***********/
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    // Dropdown rows: dark text and black icons
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        /********** Inflate content_spinner_row.xml for each row ************/
        View row = inflater.inflate(R.layout.content_spinner_row, parent, false);
        TextView tvCategory = row.findViewById(R.id.tvCategory);
        TextView tvCategory_2 = row.findViewById(R.id.tvCategory_2);
        ImageView spinner_img = row.findViewById(R.id.spinner_image);
        tvCategory.setText(title.get(position));
        // "#000000" parses to opaque black, and the subtitle below gets a mid grey, for rows drawn
        // on the dropdown's light background.
        tvCategory.setTextColor(Color.parseColor("#000000"));
        tvCategory_2.setText(subtitle.get(position));
        tvCategory_2.setTextColor(Color.parseColor("#717171"));
        // The black icon set is used only in the open list; getView reads icon_white at the same
        // index.
        spinner_img.setImageResource(icon_black.get(position));

        return row;
    }

    // Selected item: light text and white icons
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        /********** Inflate content_spinner_row.xml for each row ************/
        View row = inflater.inflate(R.layout.content_spinner_row, parent, false);
        TextView tvCategory = row.findViewById(R.id.tvCategory);
        TextView tvCategory_2 = row.findViewById(R.id.tvCategory_2);
        ImageView spinner_img = row.findViewById(R.id.spinner_image);
        tvCategory.setText(title.get(position));
        // Here the title is opaque white, since the collapsed spinner shows this view rather than
        // a dropdown row.
        tvCategory.setTextColor(Color.parseColor("#ffffff"));
        tvCategory_2.setText(subtitle.get(position));
        // "#80ffffff" is read as ARGB, so alpha 0x80 (128 of 255) makes the subtitle roughly
        // half-transparent white.
        tvCategory_2.setTextColor(Color.parseColor("#80ffffff"));
        spinner_img.setImageResource(icon_white.get(position));

        return row;
    }
}
