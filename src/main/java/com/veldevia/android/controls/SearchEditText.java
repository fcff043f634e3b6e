/*
 * Turns an EditText into a search field that shows a search icon while empty and a clear icon once
 * it holds text, on opposite sides that swap when CurrencyUtils.isRightToLeft reports a
 * right-to-left layout. The view registers itself as its own touch, focus and text listener.
 * setOnTouchListener and setOnFocusChangeListener are overridden to store the caller's listeners,
 * which onTouch and onFocusChange then call. A tap on the clear icon empties the text and notifies
 * the OnClearListener.
 */
package com.veldevia.android.controls;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.veldevia.android.R;

import unnamed.CurrencyUtils;

public class SearchEditText extends EditText implements TextWatcher, View.OnFocusChangeListener, View.OnTouchListener {

    /**
     * Listener interface for clear field button.
     */
    public interface OnClearListener {
        /**
         * Notification that user clicked on clear field button.
         */
        public void onClear();

    }

    /**
     * Caller's focus listener, called after the icons are refreshed; the real listener slot always
     * holds this view.
     */
    private OnFocusChangeListener userFocusListener;

    private OnTouchListener userTouchListener;

    private OnClearListener clearListener;

    private Drawable clearIcon;

    private Drawable searchIcon;

    /**
     * Index into getCompoundDrawables and into the left, top, right, bottom order of
     * setCompoundDrawables: 0 is left, 2 is right.
     */
    private int clearIconIndex;

    private int searchIconIndex;

    public SearchEditText(Context context) {
        super(context);
        init();
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setListener(OnClearListener listener) {
        clearListener = listener;
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        userTouchListener = l;
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        userFocusListener = l;
    }

    private void init() {
        if (CurrencyUtils.isRightToLeft()) {
            clearIconIndex = 0;
            searchIconIndex = 2;
        } else {
            clearIconIndex = 2;
            searchIconIndex = 0;
        }
        // A drawable set in XML on that side is kept; otherwise the built-in one is used.
        clearIcon = getCompoundDrawables()[clearIconIndex];
        if (null == clearIcon) {
            clearIcon = getResources().getDrawable(R.drawable.abc_ic_clear_holo_light);
        }
        searchIcon = getCompoundDrawables()[searchIconIndex];
        if (null == searchIcon) {
            searchIcon = getResources().getDrawable(R.drawable.abc_ic_search_api_material_private_gray);
        }
        int widthAndHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        // setCompoundDrawables draws with the drawables' own bounds, so both get a 20dp square; at
        // density 3.0 that is 60 px.
        clearIcon.setBounds(0, 0, widthAndHeight, widthAndHeight);
        searchIcon.setBounds(0, 0, widthAndHeight, widthAndHeight);

        // Starts in the empty state, with the search icon shown.
        setClearIconVisible(false);

        // super is needed because this class's overrides only store the listener they are given.
        super.setOnTouchListener(this);
        super.setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean consumeEvent = false;
        final Drawable clearDrawable = getCompoundDrawables()[clearIconIndex];
        // A non-null drawable at this slot means the clear icon is showing. The tap counts on
        // ACTION_UP within the icon's intrinsic width of the padding edge on the icon's side. In
        // LTR, width 400, padding 16 and icon 40 give x > 344.
        if (clearDrawable != null && event.getAction() == MotionEvent.ACTION_UP
                && (clearIconIndex == 0
                        ? event.getX() < getPaddingLeft() + clearIcon.getIntrinsicWidth()
                        : event.getX() > getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth())) {
            setText("");
            if (null != clearListener) {
                clearListener.onClear();
            }
        } else {
            // note that the OnTouchListener methods should return true when the event is consumed and false when the event is ignored
            consumeEvent = null != userTouchListener && userTouchListener.onTouch(v, event);
        }
        return consumeEvent;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // A disabled field skips the update here; setEnabled refreshes the icons when the state
        // changes.
        if (isEnabled()) {
            final boolean isEmpty = TextUtils.isEmpty(s);
            setClearIconVisible(!isEmpty);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        final boolean isEmpty = TextUtils.isEmpty(getText());
        setClearIconVisible(!isEmpty);

        if (userFocusListener != null) {
            userFocusListener.onFocusChange(v, hasFocus);
        }
    }

    protected void setClearIconVisible(boolean visible) {
        // Visible shows the clear icon only when enabled and hides the search icon; not visible
        // shows the search icon. A disabled field with text therefore shows neither. Top and
        // bottom drawables are passed through unchanged.
        Drawable xd = visible && isEnabled() ? clearIcon : null;
        Drawable si = visible ? null : searchIcon;
        if (CurrencyUtils.isRightToLeft()) {
            setCompoundDrawables(xd, getCompoundDrawables()[1], si, getCompoundDrawables()[3]);
        } else {
            setCompoundDrawables(si, getCompoundDrawables()[1], xd, getCompoundDrawables()[3]);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        final boolean isEmpty = TextUtils.isEmpty(getText());
        setClearIconVisible(!isEmpty);
    }
}
