/*
 * Adds a clear icon at the end of an edit text. A text watcher shows the icon whenever the text is
 * non-empty and removes it otherwise. A touch listener clears the text when a finger lifts over
 * the icon's area. The icon is held in mClearDrawable and placed as the end compound drawable,
 * which onTouch reads back to test whether a tap hit it.
 */
package com.veldevia.android.controls;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

/**
 * Text field with a clear button at its end: the button shows while the field has text and
 * empties the field when tapped.
 */
public class ClearableEditText extends AppCompatEditText implements TextWatcher, View.OnTouchListener {

    private Drawable mClearDrawable;

    public ClearableEditText(Context context) {
        super(context);
        init(context);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mClearDrawable = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
        if (mClearDrawable != null) {
            // Drawables given to setCompoundDrawablesRelative need explicit bounds, and the touch
            // hit test uses this width.
            mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        }
        addTextChangedListener(this);
        setOnTouchListener(this);
        updateClearButton();
    }

    private void updateClearButton() {
        Drawable[] drawables = getCompoundDrawablesRelative();
        boolean show = getText() != null && getText().length() > 0;
        // Start, top and bottom drawables are passed back unchanged, so only the end slot changes.
        setCompoundDrawablesRelative(drawables[0], drawables[1], show ? mClearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Drawable end = getCompoundDrawablesRelative()[2];
        if (end != null && event.getAction() == MotionEvent.ACTION_UP) {
            boolean rtl = getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
            // In RTL the end slot sits at the left, so a hit is an x below start padding plus icon
            // width; in LTR the hit area is the icon-wide strip inside the end padding. For
            // example, with width 400, end padding 20 and icon width 48, an x above 332 counts.
            boolean onButton = rtl
                    ? event.getX() < getPaddingStart() + end.getBounds().width()
                    : event.getX() > getWidth() - getPaddingEnd() - end.getBounds().width();
            if (onButton) {
                // Emptying the text fires afterTextChanged, which then removes the icon.
                setText("");
                return true;
            }
        }
        // Returning false lets the field handle all other touches normally.
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        updateClearButton();
    }
}
