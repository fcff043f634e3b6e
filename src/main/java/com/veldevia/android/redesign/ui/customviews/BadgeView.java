package com.veldevia.android.redesign.ui.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A small count drawn over the menu button (the order flow) or beside a payment card (its
 * outstanding balances). A count of zero or less draws nothing. While the menu button shows the
 * back arrow (updateStyle(true)) the count is not drawn either: it belongs to the menu.
 */
public class BadgeView extends AppCompatTextView {

    private int number;
    private boolean isArrow;

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        render();
    }

    public void setNumber(int number) {
        this.number = number;
        render();
    }

    public int getNumber() {
        return number;
    }

    /** Follows the menu button's look: true while it is the back arrow. */
    public void updateStyle(boolean isArrow) {
        this.isArrow = isArrow;
        render();
    }

    /** True when a count is drawn. */
    public boolean isNumberVisible() {
        return number > 0 && !isArrow;
    }

    private void render() {
        setText(isNumberVisible() ? String.valueOf(number) : "");
    }
}
