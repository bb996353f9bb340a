/*
 * Binds three parallel arrays of names, descriptions and icon resources into RecyclerView rows of
 * a dialog list. A tap launches FileModelActvity with a "filetype" extra chosen by the row
 * position. Positions 0 to 2 always open it with txt, csv or html. Position 3 opens it with pdf
 * only when Properties.IsPremiumApp is set; otherwise it logs a Firebase Analytics event and opens
 * the store listing. After any tap, the dialog held in SMSListActivity's static myCustomDialog is
 * dismissed.
 */
package com.sms.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.sms.R;
import com.sms.Utils.Properties;
import com.sms.activity.FileModelActvity;
import com.sms.activity.SMSListActivity;

public class MyAdapter extends RecyclerView.Adapter<MyHolder> {

    private Context context;
    private String[] itemname;
    private String[] itemdesc;
    private int[] imagelist;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * itemdesc and imageList must be at least as long as itemname, because getItemCount uses
     * itemname.length alone and onBindViewHolder indexes all three arrays.
     */
    public MyAdapter(Context ctx, String[] itemname, String[] itemdesc, int[] imageList) {

        context = ctx;
        this.itemname = itemname;
        this.itemdesc = itemdesc;
        this.imagelist = imageList;
        // Held for the promo-click event logged when position 3 is tapped in the free build.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(ctx);


    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_list_item, parent, false);

        return new MyHolder(v);

    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {

        // Row text and icon come from the same index in each array, so the arrays must list items
        // in the same order.
        holder.textItemName.setText(itemname[position]);
        holder.description.setText(itemdesc[position]);

        holder.imageView.setImageResource(imagelist[position]);


        // The listener captures the bound position, and the switch below is keyed on it. Array
        // order must therefore match these cases: index 0 is txt, 1 csv, 2 html and 3 pdf.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("5555", String.valueOf(position));
                Intent i = new Intent(context, FileModelActvity.class);

                // A position above 3 starts nothing and only dismisses the dialog.
                switch (position) {
                    case 0: {
                        i.putExtra("filetype", "txt");
                        context.startActivity(i);
                        break;

                    }
                    case 1: {
                        i.putExtra("filetype", "csv");
                        context.startActivity(i);
                        break;

                    }
                    case 2: {
                        i.putExtra("filetype", "html");
                        context.startActivity(i);
                        break;
                    }
                    case 3: {
                        // The premium flag is read at tap time, so the same row either exports pdf
                        // or becomes an upgrade prompt.
                        if (Properties.IsPremiumApp) {
                            i.putExtra("filetype", "pdf");
                            context.startActivity(i);
                        } else {
                            // Free version: log the promo click and open the pro app's store page
                            Bundle params = new Bundle();
                            // The event named Button_Click_Promo carries a single Navigation
                            // parameter recording that the store page was the target.
                            params.putString("Navigation", "Promo_SMS_Googleplay");
                            mFirebaseAnalytics.logEvent("Button_Click_Promo", params);
                            // The market: URI is handled by the store app if one is installed. If
                            // no activity resolves it, startActivity throws
                            // ActivityNotFoundException and the web listing is opened instead.
                            try {
                                context.startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=com.smsconverter.pro")));
                            } catch (ActivityNotFoundException anfe) {
                                context.startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id=com.smsconverter.pro&referrer=utm_source%3DSMSConverterFreeAPP%26utm_medium%3Dappintent%26utm_term%3Dsms%2520Converter%2520%26utm_campaign%3Ddana%26anid%3Dadmob")));
                            }
                        }
                    }
                }
                // Runs after every branch, including the store redirect, so the chooser dialog
                // closes whatever was picked.
                SMSListActivity.myCustomDialog.dismiss();
            }
        });
    }

    @Override
    public int getItemCount() {

        return itemname.length;

    }
}
