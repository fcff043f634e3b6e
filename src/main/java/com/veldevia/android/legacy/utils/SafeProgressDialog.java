/*
 * Wraps a ProgressDialog with a text log and a 15-second watchdog. show starts the dialog and
 * schedules this Runnable on the handler, and if dismiss does not cancel it first, run passes the
 * whole log to the listener. As an observer of the app-wide process lifecycle, it hides the dialog
 * and pauses the watchdog on stop, then shows the dialog again and restarts the full 15 seconds on
 * resume. dismiss ends both and unregisters the observer.
 */
package com.veldevia.android.legacy.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

public class SafeProgressDialog implements Runnable, DefaultLifecycleObserver {
    /**
     * Handler() binds to the looper of the constructing thread, so the instance must be created on
     * a thread with a looper, normally the main thread, where run then executes.
     */
    public final Handler handler = new Handler();
    public final StringBuilder log;
    public final LogListener listener;
    public ProgressDialog progressDialog;

    public SafeProgressDialog(String source, LogListener listener) {
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        this.log = new StringBuilder();
        appendLog("Source: " + source);
        this.listener = listener;
    }

    public final void appendLog(String message) {
        log.append(message).append("\n");
    }

    public final void cancelTimeout() {
        handler.removeCallbacks(this);
    }

    /**
     * Can be called repeatedly: the timeout is cancelled, and a failing dismiss
     * (IllegalArgumentException, such as when the window is already gone) is logged rather than
     * thrown. The field is cleared even then.
     */
    public void dismiss() {
        cancelTimeout();
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
                appendLog("Dismissed");
            } catch (IllegalArgumentException e) {
                appendLog("Fail to dismiss dialog: " + e.getMessage());
            }
            progressDialog = null;
        }
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
    }

    /**
     * Stays true while onStop has only hidden the dialog, which is how onResume knows to show it
     * again.
     */
    public boolean isShowing() {
        return progressDialog != null;
    }

    public final void scheduleTimeout() {
        handler.postDelayed(this, 15000);
    }

    public void show(Activity activity, String title, String detailedMessage, boolean unknownStatus, boolean cancelable) {
        // A finishing activity gets no dialog, no timeout and no log entry.
        if (activity.isFinishing()) {
            return;
        }

        progressDialog = ProgressDialog.show(activity, title, detailedMessage, unknownStatus, cancelable);
        cancelTimeout();
        scheduleTimeout();
        appendLog("Show: " + detailedMessage);
    }

    public void updateMessage(String message) {
        if (progressDialog != null) {
            progressDialog.setMessage(message);
            appendLog("Update message: " + message);
        }
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);
        if (isShowing()) {
            progressDialog.show();
            // onStop cancelled the timeout, so background time is not counted toward the 15
            // seconds. Cancel first so a pause without a stop keeps a single pending timeout.
            cancelTimeout();
            scheduleTimeout();
        }
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStop(owner);
        if (isShowing()) {
            // Hides rather than dismisses, so the dialog object and isShowing survive until
            // onResume.
            progressDialog.hide();
            cancelTimeout();
        }
    }

    // Reports the collected log when the dialog is still up after the timeout.
    @Override
    public void run() {
        if (listener != null) {
            listener.onLog(log.toString());
        }
    }

    public interface LogListener {
        void onLog(String log);
    }

    /**
     * The timeout listener under the name the share dialogs use: told on the timeout with what
     * the dialog logged (its source first).
     */
    public interface OnTimeoutListener extends LogListener {
        void onTimeout(String caller);

        @Override
        default void onLog(String log) {
            onTimeout(log);
        }
    }
}
