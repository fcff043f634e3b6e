/*
 * Shows a label followed by the time elapsed since that label was set, refreshing once a second.
 * The view is its own Runnable: run writes the text and posts itself again with a one-second delay
 * while the view is visible. setLabel starts the timer. Becoming visible or being attached
 * restarts the ticks if a label is set, and detaching stops them. Becoming GONE stops the ticks
 * and clears the label, so the next setLabel starts a fresh timer.
 */
package com.veldevia.android.legacy.controls;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class WaveInfoTextView extends TextView implements Runnable {

    public Handler mHandler;
    public String mLabel;
    public String mElapsedFormat;
    public long mStartTime;

    public WaveInfoTextView(Context context) {
        super(context);
        initHandler();
    }

    public WaveInfoTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHandler();
    }

    @TargetApi(21)
    public WaveInfoTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initHandler();
    }

    public WaveInfoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHandler();
    }

    public final void initHandler() {
        // A Handler created without a looper binds to the constructing thread's looper, so run
        // executes on that thread.
        mHandler = new Handler();
    }

    public void setLabel(String label) {
        // The comparison ignores case, so a label differing only in letter case keeps the old text
        // and start time.
        if (mLabel == null || !mLabel.equalsIgnoreCase(label)) {
            boolean update = mLabel == null;

            mLabel = label;
            // Percent signs are doubled so the label is literal in the format, e.g. "50% off"
            // becomes "50%% off (%s)" and renders as "50% off (01:05)"; a null label becomes
            // "null".
            mElapsedFormat = String.valueOf(label).replace("%", "%%") + " (%s)";

            mStartTime = System.currentTimeMillis();

            // A new loop is posted only when there was no label before; otherwise any running loop
            // picks up the new format on its next tick.
            if (update) {
                mHandler.post(this);
            }
        }
    }

    @Override
    public void run() {
        // Elapsed milliseconds are cut to whole seconds; e.g. 65000 ms gives 65 s, shown as
        // "01:05".
        setText(String.format(mElapsedFormat, DateUtils.formatElapsedTime((System.currentTimeMillis() - mStartTime) / 1000)));
        // Ticks continue only while visible, so INVISIBLE ends the loop after this tick until
        // setVisibility(VISIBLE) posts it again.
        if (getVisibility() == View.VISIBLE) {
            mHandler.postDelayed(this, 1000L);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Setting the same visibility again is ignored, so it neither resets nor restarts the
        // timer.
        if (getVisibility() != visibility) {
            super.setVisibility(visibility);

            if (visibility == View.GONE) {
                mHandler.removeCallbacksAndMessages(null);
                mElapsedFormat = null;
                mLabel = null;
                mStartTime = 0L;
            } else if (visibility == View.VISIBLE && !TextUtils.isEmpty(mElapsedFormat)) {
                // Removing first ensures only one chain of ticks is pending.
                mHandler.removeCallbacks(this);
                mHandler.post(this);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Any pending tick is dropped before reposting, so repeated attaches never leave two loops
        // running.
        mHandler.removeCallbacks(this);
        if (getVisibility() == View.VISIBLE && !TextUtils.isEmpty(mElapsedFormat)) {
            mHandler.post(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(this);
        super.onDetachedFromWindow();
    }
}
