/*
 * Static factory that passes touch position, progress and swipe edge straight to the BackEvent
 * constructor.
 */
package unnamed;

import android.window.BackEvent;

public final class BackEventFactory {

    public static BackEvent createBackEvent(float touchX, float touchY, float progress, int swipeEdge) {
        return new BackEvent(touchX, touchY, progress, swipeEdge);
    }
}
