package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * Holds messages for a delay on its own background thread (named by the caller, with the given
 * thread priority) and hands each one whose delay ran out to the listener. A message is found
 * again by its {@code what}: remove drops those not yet timed out, clear drops all.
 */
public class DelayQueue {

    private final Handler handler;
    private volatile TimeoutListener listener;

    public DelayQueue(String name, int priority) {
        HandlerThread thread = new HandlerThread(name, priority);
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                TimeoutListener current = listener;
                if (current != null) {
                    current.onTimeout(msg);
                }
            }
        };
    }

    public void setListener(TimeoutListener listener) {
        this.listener = listener;
    }

    public void add(Message message, long delayMillis) {
        handler.sendMessageDelayed(message, delayMillis);
    }

    public void remove(int what) {
        handler.removeMessages(what);
    }

    public void clear() {
        handler.removeCallbacksAndMessages(null);
    }
}
