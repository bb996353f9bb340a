package com.sms.activity;

import android.content.Intent;
import android.os.Bundle;

public class ShareApp extends UserSettingActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Starts the send intent before the parent setup in onCreate runs.
        Intent emailIntent = new Intent(Intent.ACTION_SEND);


        startActivity(emailIntent);
        super.onCreate(savedInstanceState);

    }


}
