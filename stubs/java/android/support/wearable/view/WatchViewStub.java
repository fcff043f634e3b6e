/*
 * Stand-in for android.support.wearable.view.WatchViewStub of the Wearable Support Library
 * (com.google.android.support:wearable, served only by Google's own repository, not here). The watch
 * screens of the app use it to inflate their layout (app:rectLayout, or app:roundLayout when no rect
 * layout is given) into the stub and then look up their views; this stand-in inflates the rect
 * layout when the stub is attached and reports it to the listener. Only the members the app calls.
 */
package android.support.wearable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

public class WatchViewStub extends FrameLayout {

    private static final String APP_NS = "http://schemas.android.com/apk/res-auto";

    public interface OnLayoutInflatedListener {
        void onLayoutInflated(WatchViewStub stub);
    }

    private int layoutRes;
    private boolean inflated;
    private OnLayoutInflatedListener listener;

    public WatchViewStub(Context context) {
        this(context, null);
    }

    public WatchViewStub(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WatchViewStub(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            layoutRes = attrs.getAttributeResourceValue(APP_NS, "rectLayout", 0);
            if (layoutRes == 0) {
                layoutRes = attrs.getAttributeResourceValue(APP_NS, "roundLayout", 0);
            }
        }
    }

    public void setRectLayout(int resId) {
        layoutRes = resId;
    }

    public void setOnLayoutInflatedListener(OnLayoutInflatedListener listener) {
        this.listener = listener;
        if (inflated && listener != null) {
            listener.onLayoutInflated(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!inflated && layoutRes != 0) {
            inflated = true;
            LayoutInflater.from(getContext()).inflate(layoutRes, this, true);
            if (listener != null) {
                listener.onLayoutInflated(this);
            }
        }
    }
}
