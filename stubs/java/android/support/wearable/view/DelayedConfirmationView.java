/*
 * Stand-in for android.support.wearable.view.DelayedConfirmationView of the Wearable Support Library
 * (com.google.android.support:wearable, served only by Google's own repository, not here): an image
 * with a countdown. start() runs the countdown of setTotalTimeMs; when it ends the listener hears
 * onTimerFinished, and a tap before that reports onTimerSelected. Only the members the app calls.
 */
package android.support.wearable.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class DelayedConfirmationView extends ImageView {

    public interface DelayedConfirmationListener {
        void onTimerFinished(View view);

        void onTimerSelected(View view);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private DelayedConfirmationListener listener;
    private long totalTimeMs;

    private final Runnable finish = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onTimerFinished(DelayedConfirmationView.this);
            }
        }
    };

    public DelayedConfirmationView(Context context) {
        this(context, null);
    }

    public DelayedConfirmationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DelayedConfirmationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.removeCallbacks(finish);
                if (listener != null) {
                    listener.onTimerSelected(DelayedConfirmationView.this);
                }
            }
        });
    }

    public void setListener(DelayedConfirmationListener listener) {
        this.listener = listener;
    }

    public void setTotalTimeMs(long totalTimeMs) {
        this.totalTimeMs = totalTimeMs;
    }

    public void start() {
        handler.removeCallbacks(finish);
        handler.postDelayed(finish, totalTimeMs);
    }

    public void reset() {
        handler.removeCallbacks(finish);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(finish);
        super.onDetachedFromWindow();
    }
}
