/*
 * Shows a label followed by the elapsed time in parentheses, ticking once a second. The view is
 * its own Runnable, which reposts itself on a Handler. setLabel builds the format pattern and
 * restarts the clock when the label changes, ignoring case. Ticking starts on the first label, on
 * attach and on becoming visible again, and it stops on detach. Going GONE clears the label and
 * the clock, so the next setLabel counts as a first call and starts the loop again.
 */
package com.veldevia.android.controls;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class WaveInfoTextView extends TextView implements Runnable
{
    //start of the elapsed time shown
    private long startTime;
    /**
     * Made with no Looper argument, so run() executes on the thread that built the view.
     */
    private Handler handler;
    private String baseText;
    private String formatPattern;

    public WaveInfoTextView(Context context)
    {
        super(context);
        init();
    }

    public WaveInfoTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public WaveInfoTextView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WaveInfoTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    @Override
    public void setVisibility(int visibility)
    {
        // Acts only on a real change, so setting the same visibility twice does not repost or
        // reset anything.
        if (getVisibility() != visibility) {

            super.setVisibility(visibility);

            if (visibility == View.GONE) {
                //no more updates then
                handler.removeCallbacksAndMessages(null);

                //for sure reset
                formatPattern = null;
                baseText = null;
                startTime = 0;
            } else if (visibility == View.VISIBLE) {
                // INVISIBLE matches neither branch; the loop then ends on its own, because run()
                // reposts only while VISIBLE.
                if (!TextUtils.isEmpty(formatPattern)) {
                    // Removing first keeps no more than one pending tick in the queue.
                    handler.removeCallbacks(this);
                    handler.post(this);
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        handler.removeCallbacks(this);
        if (getVisibility() == View.VISIBLE && !TextUtils.isEmpty(formatPattern))
            handler.post(this);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        handler.removeCallbacks(this);
        super.onDetachedFromWindow();
    }

    private void init()
    {
        handler = new Handler();
    }

    @Override
    public void run()
    {
        // With the label "Waiting" and 75 s elapsed, formatElapsedTime gives "01:15" and the text
        // becomes "Waiting (01:15)".
        setText((String.format(formatPattern, DateUtils.formatElapsedTime((System.currentTimeMillis() - startTime) / 1000))));

        if (getVisibility() == View.VISIBLE)
            handler.postDelayed(this, 1000);
    }

    public void setLabel(String text)
    {

        if (baseText == null || !baseText.equalsIgnoreCase(text)) {

            boolean firstTime = baseText == null;

            //establish base string
            this.formatPattern = String.valueOf(text).replace("%", "%%") + " (%s)";
            this.baseText = text;

            startTime = System.currentTimeMillis();

            // Later label changes only swap the pattern and restart the clock, and the loop
            // already running shows them on its next tick.
            if (firstTime) {
                handler.post(this);
            }
        }
    }


}
