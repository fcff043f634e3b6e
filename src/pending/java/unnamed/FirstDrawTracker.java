package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.RequiresApi;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Tracks activities until the decor view of one of them is first drawn,
 * reports that draw once and then stops tracking.
 */
@RequiresApi(26)
public final class FirstDrawTracker implements ActivityCallbacks {

    /**
     * Activities are held weakly so that tracking them does not leak them.
     */
    public final Set<Activity> activities = Collections.newSetFromMap(new WeakHashMap<>());

    public volatile boolean drawn;

    @Override
    public void track(Activity activity) {
        // Nothing is added once a draw was reported or when the activity is already tracked.
        if (drawn || !activities.add(activity)) {
            return;
        }

        final View decorView = activity.getWindow().getDecorView();

        decorView.getViewTreeObserver().addOnDrawListener(new ViewTreeObserver.OnDrawListener() {
            @Override
            public void onDraw() {
                final ViewTreeObserver.OnDrawListener drawListener = this;

                // Posted rather than run in onDraw, because ViewTreeObserver rejects removing a
                // draw listener while it is dispatching onDraw.
                Queues.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!drawn) {
                            StartupTracker.getInstance().onFirstDraw();
                            // Setting drawn makes later track calls return at once.
                            drawn = true;
                        }
                        removeDrawListener(decorView, drawListener);
                        activities.clear();
                    }
                });
            }
        });
    }

    public static void removeDrawListener(View decorView, ViewTreeObserver.OnDrawListener listener) {
        decorView.getViewTreeObserver().removeOnDrawListener(listener);
    }
}
