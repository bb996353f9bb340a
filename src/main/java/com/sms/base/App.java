/*
 * Keeps a static reference to the running application and its application context, so code that
 * holds no Context can reach them through getApp and getAppContext, and installs MultiDex when the
 * base context is attached.
 */
package com.sms.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

public class App extends MultiDexApplication {
    private static App mInstance;
    private static Context context;

    public App() {
        mInstance = this;
    }

    public static App getApp() {
        if (!(mInstance instanceof App)) {
            mInstance = new App();
            mInstance.onCreate();
            return mInstance;
        } else {
            return mInstance;
        }
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        App.context = getApplicationContext();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs here, in attachBaseContext, because it must finish before any
        // class from a secondary dex file is loaded, and that can happen as early as onCreate.
        MultiDex.install(this);
    }

    public static Context getAppContext() {
        return App.context;
    }

}
