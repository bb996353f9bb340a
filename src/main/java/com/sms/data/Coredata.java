/*
 * Stores three string values in the app's private preferences file, named after the package plus
 * "_preferences": a session counter, a current session value and a display-ads value. getInstance
 * lazily builds a shared instance from App.getAppContext, and all setters go through one editor
 * obtained at construction and commit synchronously. Update_Current_Session ties two keys together
 * by incrementing the counter and copying it into the display-ads key.
 */
package com.sms.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.sms.base.App;

public class Coredata {
    private static final String APP_DisplayAds = "APP_DisplayAds";
    private static final String APP_SESSION = "App_Session";
    private static final String Current_Session = "Current_Session";
    private static Coredata instance;
    private SharedPreferences.Editor editor;
    private SharedPreferences sharedPreferences;

    /**
     * The context must be non-null; otherwise both fields stay null and every getter and setter
     * throws NullPointerException.
     */
    public Coredata(Context contextPara) {
        if (contextPara != null) {
            this.sharedPreferences = getDefaultSharedPreferences(contextPara);
            if (this.sharedPreferences != null) {
                this.editor = getEditor(this.sharedPreferences);
            }
        }
    }

    private static SharedPreferences getDefaultSharedPreferences(Context context) {
        return context.getSharedPreferences(getDefaultSharedPreferencesName(context), getDefaultSharedPreferencesMode());
    }

    private static String getDefaultSharedPreferencesName(Context context) {
        return context.getPackageName() + "_preferences";
    }

    private static int getDefaultSharedPreferencesMode() {
        return Context.MODE_PRIVATE;
    }

    /**
     * Calls apply() on the fresh, empty editor, and if edit() throws, calls itself again until it
     * gets an editor. The returned editor is then reused by every setter.
     */
    private SharedPreferences.Editor getEditor(SharedPreferences sharedPreferences) {
        SharedPreferences.Editor localEditor = null;
        try {
            localEditor = sharedPreferences.edit();
            localEditor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (localEditor == null) {
            localEditor = getEditor(sharedPreferences);
        }
        return localEditor;
    }

    /**
     * synchronized so that two threads calling this first at the same time still create only one
     * instance.
     */
    public static synchronized Coredata getInstance() {
        if (instance == null) {
            instance = new Coredata(App.getAppContext());
        }
        return instance;
    }

    public void set_Session(String value) {
        this.editor.putString(APP_SESSION, String.valueOf(value));
        this.editor.commit();
    }

    public String get_Session() {
        return this.sharedPreferences.getString(APP_SESSION, null);
    }

    /**
     * The counter is kept as a string: "4" becomes "5", and a missing value becomes "1". A stored
     * value that is not an integer makes parseInt throw NumberFormatException.
     */
    public void get_Session_increment() {
        String Session = get_Session();
        if (Session != null) {
            set_Session(String.valueOf(Integer.parseInt(Session) + 1));
        } else {
            set_Session("1");
        }
    }

    public void set_Current_Session(String value) {
        this.editor.putString(Current_Session, String.valueOf(value));
        this.editor.commit();
    }

    public String get_Current_Session() {
        return this.sharedPreferences.getString(Current_Session, null);
    }

    public void set_DisplayAds(String value) {
        this.editor.putString(APP_DisplayAds, String.valueOf(value));
        this.editor.commit();
    }

    /**
     * With the counter at "2", both the counter and the display-ads value become "3".
     */
    public void Update_Current_Session() {
        get_Session_increment();
        set_DisplayAds(get_Session());
    }

    public String get_DisplayAds() {
        return this.sharedPreferences.getString(APP_DisplayAds, null);
    }
}
