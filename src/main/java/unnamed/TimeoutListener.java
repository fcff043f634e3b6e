package unnamed;

import android.os.Message;

/**
 * Told by a DelayQueue when a queued message's delay ran out without the message being removed.
 */
public interface TimeoutListener {

    void onTimeout(Message message);
}
