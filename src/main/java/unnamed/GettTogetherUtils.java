package unnamed;

import android.os.Handler;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.veldevia.android.R;
import com.veldevia.android.legacy.GettApplication;
import com.veldevia.android.legacy.controls.bubble.BubbleFrameLayout;
import com.veldevia.android.legacy.model.CarClass;

/**
 * Helpers of the gett-together map screen: its presenter's dependencies, the pickup FTUE bubbles and
 * the car class dialog.
 */
public final class GettTogetherUtils {

    private GettTogetherUtils() {
    }

    /** What the map presenter reads: the last known user location and the session's settings. */
    public static final class Dependencies {

        public final AppHolder appHolder;
        public final com.veldevia.android.legacy.settings.Settings settings;

        public Dependencies(AppHolder appHolder, com.veldevia.android.legacy.settings.Settings settings) {
            this.appHolder = appHolder;
            this.settings = settings;
        }
    }

    public static Dependencies provideDependencies() {
        return new Dependencies(AppHolder.getInstance(), com.veldevia.android.legacy.settings.Settings.getInstance());
    }

    /**
     * Shows the pickup FTUE bubble anchored at the "me" image, its arrow at (x, y) of the screen; the
     * listener hears it shown, dismissed and hidden.
     */
    public static void showPickupFtue(BubbleFrameLayout bubble, View anchor, int x, int y, BubbleListener listener) {
        bubble.setListener(listener);
        bubble.setBubbleAnchor(anchor);
        bubble.setX(x - bubble.getWidth() / 2f);
        bubble.setY(y);
        bubble.setVisibility(View.VISIBLE);
        bubble.show();
    }

    /**
     * Like showPickupFtue, but the bubble blocks the screen under it: its touches go nowhere else
     * until it is dismissed. blockingTop puts the bubble above the anchor (else below).
     */
    public static void showBlockingPickupFtue(boolean blockingTop, BubbleFrameLayout bubble, View anchor, int x, int y,
                                              BubbleListener listener) {
        bubble.setClickable(true);
        bubble.setFocusable(true);
        showPickupFtue(bubble, anchor, x, blockingTop ? Math.max(0, y - bubble.getHeight()) : y, listener);
    }

    /**
     * The car class's name and description in a dialog; its button confirms the class to the listener.
     */
    public static void showCarClassDialog(FragmentManager fragmentManager, Handler handler, final CarClass carClass,
                                          final CarClassClickListener listener) {
        String ok = GettApplication.getAppContext().getString(R.string.general_pop_up_dialog_btn_ok);
        DialogFactory.showDialog(fragmentManager, handler, carClass.getName(), carClass.getDescription(), ok, null)
                .setCallback(new BottomSheetActionListener() {
                    @Override
                    public void a(AlertDialogFragment dialogFragment) {
                        if (listener != null) {
                            listener.onCarClassClicked(carClass);
                        }
                    }

                    @Override
                    public void b(AlertDialogFragment dialogFragment) {
                    }
                });
    }
}
