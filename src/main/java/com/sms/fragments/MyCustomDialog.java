/*
 * A dialog fragment that shows a vertical RecyclerView list of file formats to choose from. Titles
 * and subtitles come from two string arrays, and they are handed to MyAdapter together with icons
 * for txt, csv, html and pdf, in that order; the dialog title is set before the view is returned.
 */
package com.sms.fragments;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sms.R;
import com.sms.adapter.MyAdapter;

public class MyCustomDialog extends DialogFragment {

private RecyclerView recyclerView;
    private MyAdapter adapter;
    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String[] item_name = getResources().getStringArray(R.array.alert_dialog_title);
        String[] item_desc = getResources().getStringArray(R.array.alert_dialog_subtitle);
        View SubView= inflater.inflate(R.layout.dialog_fragmentlayout, container, false);
        recyclerView = (RecyclerView)SubView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The icon array is given in the same order as the entries of the two string arrays, so
        // that each row's icon lines up by index with its title.
        adapter =new MyAdapter(getActivity(),item_name,item_desc, new int[] {
                R.drawable.ic_file_txt
                ,R.drawable.ic_file_csv
                ,R.drawable.ic_file_html
                ,R.drawable.ic_file_pdf});
        recyclerView.setAdapter(adapter);
        getDialog().setTitle(getString(R.string.choosefileformat));
        return SubView;
    }

}
