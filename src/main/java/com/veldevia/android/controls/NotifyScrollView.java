package com.veldevia.android.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that tells its listener when a touch on it is released (the old order
 * confirmation's scroll area).
 */
public class NotifyScrollView extends ScrollView {

    private ITouchUpListener touchUpListener;

    public NotifyScrollView(Context context) {
        super(context);
    }

    public NotifyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchUpListener(ITouchUpListener touchUpListener) {
        this.touchUpListener = touchUpListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP && touchUpListener != null) {
            touchUpListener.onViewTouchUp();
        }
        return super.onTouchEvent(ev);
    }
}
