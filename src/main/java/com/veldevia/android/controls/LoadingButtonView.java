/*
 * Shows a button that switches among three looks by changing a background drawable and the
 * visibility of a text and a spinner from an inflated layout. It can also freeze touch input for
 * the whole hosting activity window while it does so. Child views are reached through
 * getCachedView, so a view that has been found is looked up only once. The show methods set or
 * clear the window's not-touchable flag when passed true, and the flag is also cleared when the
 * view leaves its window, so a detached button cannot leave the screen frozen.
 */
package com.veldevia.android.controls;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldevia.android.R;

import java.util.HashMap;

import androidx.core.content.ContextCompat;

public final class LoadingButtonView extends FrameLayout {
    /**
     * Maps a layout id, boxed to Integer, to the child view found for it; the map is created
     * lazily on the first lookup.
     */
    private HashMap viewCache;
    public LoadingButtonView(Context context) {
        this(context, null);
    }

    public LoadingButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * On a miss it falls back to findViewById and stores the result. A stored null reads back the
     * same as a miss, so an id with no view is searched again on every call. This only works after
     * the layout has been inflated into this view.
     */
    public View getCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }

        return view;
    }
    public LoadingButtonView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        // Inflates with this view as the parent, so the layout's children become this view's
        // children and getCachedView can find them.
        LayoutInflater.from(this.getContext()).inflate(R.layout.view_loading_button, (ViewGroup)this);
        // The initial state matches showActiveText: main background, text visible,
        // spinner gone.
        RelativeLayout rootLayout = (RelativeLayout)this.getCachedView(R.id.root_layout);
        rootLayout.setBackgroundResource(R.drawable.yellow_button_main);
        TextView textView = (TextView)this.getCachedView(R.id.text_view);
        textView.setVisibility(View.VISIBLE);
        ProgressBar progressBar = (ProgressBar)this.getCachedView(R.id.progress_bar);
        progressBar.setVisibility(View.GONE);
        ProgressBar progressBar2 = (ProgressBar)this.getCachedView(R.id.progress_bar);
        // Tints the spinner white with SRC_IN, which keeps the drawable's alpha shape and replaces
        // its color.
        progressBar2.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(this.getContext(), R.color.white), PorterDuff.Mode.SRC_IN);
    }

    public final void setText(final String text) {
        TextView textView = (TextView)this.getCachedView(R.id.text_view);
        textView.setText(text);
    }

    /**
     * Loading look: inactive background, text hidden, spinner shown. Passing false leaves the
     * window's touch flag as it is; it is not cleared here.
     */
    public final void showLoading(boolean blockTouches) {
        RelativeLayout rootLayout = (RelativeLayout)this.getCachedView(R.id.root_layout);
        rootLayout.setBackgroundResource(R.drawable.yellow_button_inactive);
        TextView textView = (TextView)this.getCachedView(R.id.text_view);
        textView.setVisibility(View.GONE);
        ProgressBar progressBar = (ProgressBar)this.getCachedView(R.id.progress_bar);
        progressBar.setVisibility(View.VISIBLE);
        if (blockTouches) {
            this.blockTouches();
        }
    }

    /**
     * Uses the same inactive background as loading, but shows the text and hides the spinner.
     */
    public final void showInactiveText(boolean blockTouches) {
        RelativeLayout rootLayout = (RelativeLayout)this.getCachedView(R.id.root_layout);
        rootLayout.setBackgroundResource(R.drawable.yellow_button_inactive);
        TextView textView = (TextView)this.getCachedView(R.id.text_view);
        textView.setVisibility(View.VISIBLE);
        ProgressBar progressBar = (ProgressBar)this.getCachedView(R.id.progress_bar);
        progressBar.setVisibility(View.GONE);
        if (blockTouches) {
            this.blockTouches();
        }
    }

    /**
     * Passing true clears the flag set by showLoading or showInactiveText. Passing false restores
     * the look but keeps touches blocked if they were blocked.
     */
    public final void showActiveText(boolean allowTouches) {
        RelativeLayout rootLayout = (RelativeLayout)this.getCachedView(R.id.root_layout);
        rootLayout.setBackgroundResource(R.drawable.yellow_button_main);
        TextView textView = (TextView)this.getCachedView(R.id.text_view);
        textView.setVisibility(View.VISIBLE);
        ProgressBar progressBar = (ProgressBar)this.getCachedView(R.id.progress_bar);
        progressBar.setVisibility(View.GONE);
        if (allowTouches) {
            this.allowTouches();
        }
    }

    // Sets FLAG_NOT_TOUCHABLE on the hosting activity's window.
    private final void blockTouches() {
        // The flag covers the whole window, not just this button. When the context is not an
        // Activity itself, such as a wrapper, nothing is blocked.
        Object context = this.getContext();
        if (!(context instanceof Activity)) {
            context = null;
        }

        Activity activity = (Activity)context;
        if (activity != null) {
            Window window = activity.getWindow();
            if (window != null) {
                window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        }

    }

    // Clears FLAG_NOT_TOUCHABLE on the hosting activity's window.
    private final void allowTouches() {
        Context context = this.getContext();
        if (!(context instanceof Activity)) {
            context = null;
        }

        Activity activity = (Activity)context;
        if (activity != null) {
            Window window = activity.getWindow();
            if (window != null) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the flag on detach, so removing the button while it blocks touches still gives
        // input back to the activity window.
        this.allowTouches();
    }
}
