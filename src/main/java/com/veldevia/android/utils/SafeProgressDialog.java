/*
 * Wraps a ProgressDialog with a 15-second watchdog and a text log of what happened to it. Each
 * show cancels and re-arms a Handler timeout that posts this object as a Runnable. If the timeout
 * fires before dismiss, run hands the log to the listener. The object observes the process
 * lifecycle from construction until dismiss: when the app stops, the dialog is hidden and the
 * timer paused, and on resume the dialog is shown again with a fresh 15 seconds.
 */
package com.veldevia.android.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

public class SafeProgressDialog implements Runnable, LifecycleObserver {

    private ProgressDialog progressDialog;
    private StringBuilder log;
    private Handler handler;
    private MessageListener listener;

    /**
     * Registers as a process lifecycle observer at once, and only dismiss unregisters it.
     * Handler() binds to the calling thread's Looper, so the object must be built on a thread that
     * has one.
     */
    public SafeProgressDialog(String tag, MessageListener listener) {
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        this.handler = new Handler();
        this.log = new StringBuilder();
        this.appendLog("Source: " + tag);
        this.listener = listener;
    }

    public void show(Activity context, String title, String message,
                                boolean indeterminate, boolean cancelable) {
        // For a finishing activity nothing is shown and no timeout is armed.
        if (!context.isFinishing()) {
            // Any earlier dialog is replaced. An IllegalArgumentException from dismissing it is
            // logged, and the new dialog is still shown.
            if (this.progressDialog != null) {
                try {
                    this.progressDialog.dismiss();
                } catch (IllegalArgumentException ex) {
                    appendLog("Fail to dismiss dialog: " + ex.getMessage());
                }
            }
            this.progressDialog = ProgressDialog.show(context, title, message, indeterminate, cancelable);
            // Cancelling first keeps at most one timeout pending.
            cancelTimeout();
            scheduleTimeout();
            appendLog("Show: " + message);
        }
    }

    /**
     * Reports whether a dialog reference is held, not whether it is visible, so it stays true
     * while the dialog is hidden after onStop.
     */
    public boolean isShowing() {
        return progressDialog != null;
    }

    public void updateMessage(String message) {
        if (progressDialog != null) {
            progressDialog.setMessage(message);
            appendLog("Update message: " + message);
        }
    }

    private void scheduleTimeout() {
        // The delay is in milliseconds, so 15000L means 15 seconds.
        handler.postDelayed(this, 15000L);
    }

    private void cancelTimeout() {
        handler.removeCallbacks(this);
    }

    public void dismiss() {
        cancelTimeout();
        if (progressDialog != null) {
            try {
                this.progressDialog.dismiss();
                appendLog("Dismissed");
            } catch (IllegalArgumentException ex) {
                appendLog("Fail to dismiss dialog: " + (ex != null ? ex.getMessage() : "Unknown reason"));
            }
            // The reference is cleared even when the dismiss call failed.
            this.progressDialog = null;
        }
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
    }

    private void appendLog(String entry) {
        this.log.append(entry).append("/n");
    }

    @Override
    public void run() {
        if (listener != null) {
            listener.accept(log.toString());
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void onResume() {
        if (isShowing()) {
            progressDialog.show();
            cancelTimeout();
            scheduleTimeout();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private void onStop() {
        if (isShowing()) {
            progressDialog.hide();
            cancelTimeout();
        }
    }

    public interface MessageListener {
        void accept(String message);
    }
}
