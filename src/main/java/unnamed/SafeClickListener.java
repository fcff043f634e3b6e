package unnamed;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that drops a second tap coming within a second of the last one.
 */
public abstract class SafeClickListener implements View.OnClickListener {

    private long lastClickTime;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < 1000) {
            return;
        }
        lastClickTime = now;
        onSafeClick(v);
    }

    public abstract void onSafeClick(View v);
}
