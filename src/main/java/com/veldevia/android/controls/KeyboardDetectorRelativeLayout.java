package com.veldevia.android.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A RelativeLayout that tells its listeners when the soft keyboard comes up or goes away: with the
 * window resizing for the keyboard, the layout is measured shorter (keyboard shown) or taller again
 * (keyboard hidden) by more than a keyboard-sized step.
 */
public class KeyboardDetectorRelativeLayout extends RelativeLayout {

    /** Listener of the keyboard's state. */
    public interface IKeyboardChangedListener {

        void onKeyboardShown();

        void onKeyboardHidden();
    }

    /** Height changes below this many dp (a bar appearing, say) are not the keyboard. */
    private static final int MIN_KEYBOARD_HEIGHT_DP = 100;

    private final List<IKeyboardChangedListener> listeners = new ArrayList<>();

    public KeyboardDetectorRelativeLayout(Context context) {
        super(context);
    }

    public KeyboardDetectorRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardDetectorRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addKeyboardStateChangedListener(IKeyboardChangedListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeKeyboardStateChangedListener(IKeyboardChangedListener listener) {
        listeners.remove(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int proposedHeight = MeasureSpec.getSize(heightMeasureSpec);
        int actualHeight = getHeight();
        int threshold = (int) (MIN_KEYBOARD_HEIGHT_DP * getResources().getDisplayMetrics().density);
        if (actualHeight > 0 && Math.abs(actualHeight - proposedHeight) > threshold) {
            boolean shown = proposedHeight < actualHeight;
            for (IKeyboardChangedListener listener : new ArrayList<>(listeners)) {
                if (shown) {
                    listener.onKeyboardShown();
                } else {
                    listener.onKeyboardHidden();
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
