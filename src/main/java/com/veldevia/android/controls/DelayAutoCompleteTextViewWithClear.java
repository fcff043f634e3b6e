/*
 * Debounces autocomplete filtering and adds a tap-to-clear icon in the right compound drawable
 * slot. Each filtering request cancels any pending one and posts a new one to a Handler, which
 * later runs the parent's filtering; an optional progress bar is shown until onFilterComplete.
 * Touches reach onTouch first, which clears the text on a tap over the icon and otherwise forwards
 * the event to any caller's listener.
 */
package com.veldevia.android.controls;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.veldevia.android.R;

/**
 * An extention for DelayAutoCompleteTextView to have clear button.
 */
public class DelayAutoCompleteTextViewWithClear extends DelayAutoCompleteTextView
        implements TextWatcher, View.OnTouchListener {
    /** Perform filtering flag.
     * Sometimes it is required to prevent the autocompletion from happening.
     * @see android.widget.AutoCompleteTextView
     */
    private boolean performFiltering = true;
    /**
     * Delay in milliseconds between the last filtering request and the actual filtering.
     */
    private int mAutoCompleteDelay = 750;
    private ProgressBar mLoadingIndicator;

    /**
     * Calls super.performFiltering, so the delayed request skips this class's override;
     * obtainMessage(what, obj) leaves arg1 unset, so keyCode arrives as 0.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            DelayAutoCompleteTextViewWithClear.super.performFiltering((CharSequence) msg.obj, msg.arg1);
        }
    };
    /**
     * Global listener interface.
     */
    public interface Listener{
        /**
         * Text clear callback.
         * Called when text is cleared.
         */
        void didClearText();
    }

    private Listener listener;
    private Drawable clearDrawable;
    /**
     * Holds the caller's touch listener, because the view itself stays registered as the real one.
     */
    private OnTouchListener touchListener;

    /**
     * Default constructor.
     * @param context Context to use.
     * @param attrs Attribute set defined in xml.
     */
    public DelayAutoCompleteTextViewWithClear(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    public void setLoadingIndicator(ProgressBar progressBar) {
        mLoadingIndicator = progressBar;
    }

    /**
     * Set the global text clear listener.
     * @param l Listener to set.
     */
    public void setClearListener(Listener l) {
        listener = l;
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        touchListener = l;
    }

    @Override
    public void setAutoCompleteDelay(int delay){
        mAutoCompleteDelay = delay;
    }

    private void init() {
        // Index 2 is the right drawable. One set in XML is kept; otherwise a default clear icon is
        // loaded.
        clearDrawable = getCompoundDrawables()[2];
        if(clearDrawable == null) {
            // Default clear-field icon
            clearDrawable = getResources().getDrawable(R.drawable.abc_ic_clear_holo_light);
        }
        // setCompoundDrawables uses the drawable's own bounds, so these must be set before the
        // icon is shown.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        setClearIconVisible(false);
        super.setOnTouchListener(this);
        addTextChangedListener(this);
    }

    @Override
    protected void performFiltering(CharSequence query, int keyCode) {
        if (performFiltering){
            if (mLoadingIndicator != null) {
                mLoadingIndicator.setVisibility(View.VISIBLE);

                // The indicator was just made visible, so this hides the clear icon while
                // filtering runs.
                setClearIconVisible(isProgressActive());
            }
            // Cancelling message 100 first means only the last query in a burst is filtered:
            // typing "ab" and then "abc" within the delay filters only "abc".
            mHandler.removeMessages(100);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(100, query), mAutoCompleteDelay);
        }
    }

    @Override
    public void onFilterComplete(int count) {
        if (mLoadingIndicator != null) {
            mLoadingIndicator.setVisibility(View.GONE);
        }
        setClearIconVisible(isProgressActive());
        super.onFilterComplete(count);
    }

    /**
     * Allow/prevent filtering.
     * Sometimes it is required to prevent the autocompletion from happening.
     * @param perform Perform filtering flag.
     * @see android.widget.AutoCompleteTextView
     */
    @Override
    public void setPerformFiltering(boolean perform){
            // When false, performFiltering posts nothing, although a request that is already
            // posted still runs.
            performFiltering = perform;
    }

    protected void setClearIconVisible(boolean visible) {
        Drawable icon = visible ? clearDrawable : null;
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], icon, getCompoundDrawables()[3]);
    }

    /*
     * OnTouchListener implementation
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        boolean onUpTouch = event.getAction() == MotionEvent.ACTION_UP;
        // The hit area is a strip as wide as the icon's intrinsic width at the right edge, inside
        // the right padding, at any height.
        boolean tappedX = event.getX() > (getWidth() - getPaddingRight() - clearDrawable.getIntrinsicWidth());

        // The icon must be showing. On a clearing tap the caller's touch listener is skipped and
        // the event is not consumed.
        if (getCompoundDrawables()[2] != null && onUpTouch && tappedX) {
            setText("");
            if(listener != null) {
                listener.didClearText();
            }
            return false;
        }

        if(touchListener != null) {
            return touchListener.onTouch(v, event);
        } else {
            return false;
        }
    }

    /*
     * TextWatcher implementation
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        setClearIconVisible(isProgressActive());
    }

    private boolean isProgressActive() {
        // True when there is text and either no progress bar is attached or it is hidden; this
        // decides whether the clear icon is shown.
        return !TextUtils.isEmpty(getText())
                && (mLoadingIndicator == null || mLoadingIndicator.getVisibility() == View.GONE);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

}
