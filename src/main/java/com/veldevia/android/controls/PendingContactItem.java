/*
 * Builds a horizontal contact row in code, with no layout file: init adds an image, a label that
 * takes the spare width, and a progress spinner that starts hidden. Callers fill the row through
 * setLabel and getImageView and toggle the spinner with showProgress. Every size goes through
 * dp(), so the row scales with screen density.
 */
package com.veldevia.android.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A row of the pending invitees list: the contact's picture, name, and a progress indicator shown
 * while a resend for the contact runs.
 */
public class PendingContactItem extends LinearLayout {

    private ImageView mImageView;
    private TextView mLabel;
    private ProgressBar mProgress;

    public PendingContactItem(Context context) {
        super(context);
        init(context);
    }

    public PendingContactItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Both constructors call this right after super, so the three child fields are set before any
     * public method can run.
     */
    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(12);
        setPadding(padding, padding, padding, padding);

        mImageView = new ImageView(context);
        addView(mImageView, new LayoutParams(dp(40), dp(40)));

        mLabel = new TextView(context);
        mLabel.setPadding(padding, 0, padding, 0);
        // Zero width with weight 1 gives the label all the width left after the fixed 40 dp image
        // and 24 dp spinner, which keeps the spinner at the right edge.
        addView(mLabel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        mProgress = new ProgressBar(context);
        mProgress.setIndeterminate(true);
        // GONE rather than INVISIBLE, so the hidden spinner takes no room.
        mProgress.setVisibility(View.GONE);
        addView(mProgress, new LayoutParams(dp(24), dp(24)));
    }

    /**
     * The cast truncates: 12 dp at density 2.75 gives 33 px, and 15 dp at density 1.5 gives 22.5,
     * stored as 22.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public void setLabel(String label) {
        mLabel.setText(label);
    }

    public ImageView getImageView() {
        return mImageView;
    }

    public void showProgress(boolean show) {
        mProgress.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
