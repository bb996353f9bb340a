/*
 * Lets the user pick a layout model for a new txt, pdf, csv or html document, chosen by the
 * filetype extra, and then creates that document. Each type maps to bundled asset HTML pages,
 * shown one per ViewPager page through BrowserFragment, with tabs only for the types that offer
 * more than one model. Tab taps move the pager and swipes move the selected tab, so the two stay
 * in step. The convert button reads the current page index, constructs the matching Create_*
 * object with that index, logs a Create_Document event and closes the screen.
 */
package com.sms.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.sms.R;
import com.sms.base.BaseActivity;
import com.sms.conversion.Create_csv;
import com.sms.conversion.Create_html;
import com.sms.conversion.Create_pdf;
import com.sms.conversion.Create_txt;
import com.sms.fragments.BrowserFragment;

public class FileModelActvity extends BaseActivity {

    private ViewPager pager;
    private String[] toVisit;
    /**
     * Static, so it holds the type from the most recently created instance, and the button
     * listener reads it when tapped.
     */
    private static String filetype;
    private Toolbar toolbar;
    private Button convert_button;
    private String set_title;
    private TabLayout tabLayout;
    private Create_txt create_txt_1;
    private Create_pdf create_pdf_1;
    private Create_csv create_csv_obj;
    private Create_html create_html_obj;
    private FragmentStatePagerAdapter adapter;

    private static final String TAG = "FileModelActvity";

    /**
     * One preview page per text model; pager index 0 to 2 becomes the Create_txt model number.
     */
    private String[] page_txt = {
            "file:///android_asset/text_file_1_english.html",
            "file:///android_asset/text_file_2_english.html",
            "file:///android_asset/text_file_3_english.html"
    };

    private String[] page_csv = {
            "file:///android_asset/csv_file_1_english.html"
    };

    private String[] page_html = {
            "file:///android_asset/html_file_1_english.html"
    };

    /**
     * The PDF models are previewed with the first two text pages; index 0 or 1 goes to Create_pdf.
     */
    private String[] page_pdf = {
            "file:///android_asset/text_file_1_english.html",
            "file:///android_asset/text_file_2_english.html",
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewpager);

        toolbar = (Toolbar) findViewById(R.id.toolbar_child);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        Intent intent = getIntent();
        // The launching intent must carry extras, or this call throws. A null filetype makes the
        // switch throw, and any unlisted value leaves toVisit and set_title null.
        filetype = intent.getExtras().getString("filetype");
        pager = (ViewPager) findViewById(R.id.my_pager);
        convert_button = (Button) findViewById(R.id.convert_button);

        //Create Firebase Bundle Params To Log Activity
        Bundle params = new Bundle();

        switch (filetype) {

            case "pdf":
                Toast.makeText(FileModelActvity.this, getString(R.string.selectoneoutoftwo), Toast.LENGTH_SHORT).show();
                // Title indices in alert_dialog_title: 0 txt, 1 csv, 2 html, 3 pdf.
                set_title = getResources().getStringArray(R.array.alert_dialog_title)[3];
                toVisit = page_pdf;
                tabLayout.setVisibility(View.VISIBLE);
                tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.label_model_1)));
                tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.label_model_2)));
                tabLayout.setTabTextColors(ContextCompat.getColorStateList(FileModelActvity.this, R.color.tab_selector));
                tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(FileModelActvity.this, R.color.colorAccent));
                params.putString("ModelSelection","Model_Type_PDF");
                break;

            case "html":
                set_title = getResources().getStringArray(R.array.alert_dialog_title)[2];
                toVisit = page_html;
                tabLayout.setVisibility(View.GONE);
                params.putString("ModelSelection","Model_Type_HTML");
                break;

            case "csv":
                set_title = getResources().getStringArray(R.array.alert_dialog_title)[1];
                toVisit = page_csv;
                tabLayout.setVisibility(View.GONE);
                params.putString("ModelSelection","Model_Type_Excel");
                break;

            case "txt":
                set_title = getResources().getStringArray(R.array.alert_dialog_title)[0];
                Toast.makeText(FileModelActvity.this, getBaseContext().getString(R.string.selectoneoutofthree), Toast.LENGTH_SHORT).show();
                toVisit = page_txt;
                tabLayout.setVisibility(View.VISIBLE);
                tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.label_model_1)));
                tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.label_model_2)));
                tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.label_model_3)));
                tabLayout.setTabTextColors(ContextCompat.getColorStateList(FileModelActvity.this, R.color.tab_selector));
                tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(FileModelActvity.this, R.color.colorAccent));
                params.putString("ModelSelection","Model_Type_Text");
                break;
        }

        //Log Firebase Event
        mFirebaseAnalytics.logEvent("ModelSelection",params);

        //on tab selected listner
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                pager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        //on pager change listner
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setTitleTextColor(Color.WHITE);
            getSupportActionBar().setTitle(set_title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Creates a BrowserFragment for each asset page on demand; the page count is the number of
        // models for the type.
        adapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return BrowserFragment.newInstance(toVisit[position]);
            }

            @Override
            public int getCount() {
                return toVisit.length;
            }
        };
        pager.setAdapter(adapter);
        convert_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Create Firebase Bundle Params To Log Activity
                Bundle params = new Bundle();

                // The model is the current page, logged one-based: on the second txt page,
                // Model_NO is 2 and Create_txt gets 1. csv and html always log model 1.
                switch (filetype) {
                    case "txt":
                        int i = pager.getCurrentItem();
                        params.putString("Model_NO", String.valueOf(i+1));
                        params.putString("ModelSelection", "Model_Type_Text");
                        switch (i) {
                            case 0:
                                create_txt_1 = new Create_txt(FileModelActvity.this, 0);
                                break;
                            case 1:
                                create_txt_1 = new Create_txt(FileModelActvity.this, 1);
                                break;
                            case 2:
                                create_txt_1 = new Create_txt(FileModelActvity.this, 2);
                                break;
                        }
                        break;
                    case "pdf":
                        int index = pager.getCurrentItem();
                        params.putString("Model_NO",String.valueOf(index+1));
                        params.putString("ModelSelection", "Model_Type_PDF");
                        switch (index) {
                            case 0:
                                create_pdf_1 = new Create_pdf(FileModelActvity.this, 0);
                                break;
                            case 1:
                                create_pdf_1 = new Create_pdf(FileModelActvity.this, 1);
                                break;
                        }

                        break;
                    case "csv":
                        params.putString("Model_NO",String.valueOf(1));
                        params.putString("ModelSelection", "Model_Type_Excel");
                        create_csv_obj = new Create_csv(FileModelActvity.this);
                        break;
                    case "html":
                        params.putString("Model_NO",String.valueOf(1));
                        params.putString("ModelSelection", "Model_Type_HTML");
                        create_html_obj = new Create_html(FileModelActvity.this);
                        break;
                }
                //Log Firebase Event
                mFirebaseAnalytics.logEvent("Create_Document",params);
                FileModelActvity.this.finish();
            }
        });

        //Set Screen Name In Firebase
        mFirebaseAnalytics.setCurrentScreen(this, TAG, null);

    }

    /**
     * The up arrow closes the screen without creating a document.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                consumed = true;
                break;
            default:
                consumed = super.onOptionsItemSelected(item);
        }
        return consumed;
    }


}
