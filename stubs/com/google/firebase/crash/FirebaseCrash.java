/*
 * Stand-in for Firebase Crash Reporting, which no registry here serves: it logs the report to the
 * device log (tag FirebaseCrash) and sends nothing anywhere.
 */
package com.google.firebase.crash;

import android.util.Log;

public final class FirebaseCrash {

    public static void report(Throwable throwable) {
        Log.e("FirebaseCrash", "report", throwable);
    }
}
