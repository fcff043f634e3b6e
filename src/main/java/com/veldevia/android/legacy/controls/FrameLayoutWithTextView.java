package com.veldevia.android.legacy.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A frame (a decorative box, given by its background) holding one centred text; the popups set the
 * text through setText.
 */
public class FrameLayoutWithTextView extends FrameLayout {

    private TextView textView;

    public FrameLayoutWithTextView(Context context) {
        super(context);
        init();
    }

    public FrameLayoutWithTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FrameLayoutWithTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        addView(textView, params);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public CharSequence getText() {
        return textView.getText();
    }

    /** Adds text after the text shown. */
    public void append(CharSequence text) {
        textView.append(text);
    }
}
