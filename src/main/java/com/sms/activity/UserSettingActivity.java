package com.sms.activity;

import com.sms.base.BaseActivity;

/**
 * Parent of ShareApp. The app reads no setting, so it holds none.
 */
public class UserSettingActivity extends BaseActivity {
}
