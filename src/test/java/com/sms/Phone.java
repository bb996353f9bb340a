/*
 * Test helpers that act as the user or the phone and then idle Robolectric's paused main looper,
 * so callbacks the action posted have run before the test checks anything; nextStarted instead
 * pops the shadow application's queue of started-activity intents, one per call, null once it is
 * empty.
 */
package com.sms;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;

/**
 * What a user's hands and the phone do in the tests: wait for the app's background tasks, tap,
 * pick a popup menu entry, and read the activities the app started.
 */
public final class Phone {

    /** Runs the main looper until every AsyncTask queued so far has finished and posted back. */
    public static void waitForTasks() throws Exception {
        // Three rounds, since a task's result handler, run by idling, may queue another task: each
        // round waits until the serial executor reaches a no-op barrier, so every task queued
        // before it is done, then idles to deliver their results.
        for (int i = 0; i < 3; i++) {
            FutureTask<Void> barrier = new FutureTask<>(() -> null);
            AsyncTask.SERIAL_EXECUTOR.execute(barrier);
            barrier.get(60, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A finger tap in the middle of the view, through the touch events a screen sends. */
    public static void tap(View parent, View child) {
        // Centre in the parent's frame, e.g. left 10 and width 100 give x 60; this holds when
        // child is a direct child of parent.
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks entry `position` of the popup menu that is showing. */
    public static void pickPopupEntry(int position) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView();
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity the app started, from any of its screens. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
