package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.veldevia.android.model.Coupon;
import com.veldevia.android.model.Ride;
import com.veldevia.android.settings.Settings;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The user's session across screens: the screens registered with it, the way from the start to
 * the main order screen (with a ride to show, if any) and logging out.
 */
public class SessionManager {

    /**
     * The old generation's main order screen. It is named, not referenced, so that the start
     * reaches it once it is part of the app; until then the navigation waits as pending.
     */
    static final String MAIN_SCREEN = "com.veldevia.android.activities.order.PickupAddressActivity";

    private static SessionManager instance;

    private final List<WeakReference<Object>> registered = new ArrayList<>();
    private boolean navigationPending;
    private Ride pendingRide;
    private Coupon pendingCoupon;
    /** Whether the user takes part in a ride's split fare (the split-fare screen clears it; nothing here reads it yet). */
    private boolean splitFareActive;

    public static synchronized SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    public void setSplitFareActive(boolean active) {
        splitFareActive = active;
    }

    /**
     * Opens the add-card screen for a result under the caller's request code, with source as the screen it
     * opens from and the extras along (as AddCreditCardActivity.Launcher.launch, which keeps its own code).
     */
    public void startForResult(Activity activity, String source, android.os.Bundle extras, int requestCode) {
        Intent intent = new Intent(activity, com.veldevia.android.redesign.ui.creditcard.AddCreditCardActivity.class)
                .putExtra("PARAM_ORIGIN_SOURCE", source);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Adds a screen to the session; a screen registered twice counts once.
     */
    public synchronized void register(Object subscriber) {
        unregister(subscriber);
        registered.add(new WeakReference<>(subscriber));
    }

    public synchronized void unregister(Object subscriber) {
        Iterator<WeakReference<Object>> iterator = registered.iterator();
        while (iterator.hasNext()) {
            Object item = iterator.next().get();
            if (item == null || item == subscriber) {
                iterator.remove();
            }
        }
    }

    /**
     * @return how many screens are registered with the session and still alive
     */
    public synchronized int getActiveSessionCount() {
        int count = 0;
        for (WeakReference<Object> reference : registered) {
            if (reference.get() != null) {
                count++;
            }
        }
        return count;
    }

    /**
     * @return the screen registered last that is still alive (the one the user is in), or null
     */
    public synchronized Object getCurrentSession() {
        for (int i = registered.size() - 1; i >= 0; i--) {
            Object item = registered.get(i).get();
            if (item != null) {
                return item;
            }
        }
        return null;
    }

    /**
     * Starts the given screen of the session again (an Activity is recreated), e.g. after the user's
     * profile switched between private and business.
     */
    public void restartSession(Object session) {
        if (session instanceof Activity) {
            final Activity activity = (Activity) session;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!activity.isFinishing()) {
                        activity.recreate();
                    }
                }
            });
        }
    }

    /**
     * Opens a web page inside the app (the old web screen, BaseWebActivity) from the given screen.
     */
    public void openUrl(Activity activity, String url) {
        if (activity == null || url == null || url.isEmpty()) {
            return;
        }
        Intent intent = new Intent(activity, com.veldevia.android.activities.BaseWebActivity.class);
        intent.putExtra("PARAM_URL_BASE_WEB_SCREEN", url);
        activity.startActivity(intent);
    }

    /**
     * Brings the session up to date after a developer setting changed (the internal settings'
     * new-app flag): the app config is bound again and notes the refresh (the session keeps
     * nothing else that the flag changes).
     */
    public void refresh(Context context) {
        AppConfig.getInstance().refresh(context);
    }

    /**
     * @return the ride of a navigation to the main screen that has not happened yet, or null
     */
    public Ride getPendingRide() {
        return pendingRide;
    }

    /**
     * Opens the main order screen showing the given ride (none for a new order) and coupon. When
     * the screen cannot be opened, the navigation is kept as pending.
     */
    public void navigateToRide(Activity activity, Ride ride, Coupon coupon) {
        pendingRide = ride;
        pendingCoupon = coupon;
        navigationPending = true;
        openMainScreen(activity);
    }

    /**
     * Carries out a navigation to the main screen that is still pending.
     */
    public void checkPendingNavigation(Activity activity) {
        if (navigationPending) {
            openMainScreen(activity);
        }
    }

    private void openMainScreen(Activity activity) {
        Intent intent = new Intent();
        intent.setClassName(activity, MAIN_SCREEN);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            Logger.info("GT/SessionManager", "main screen not available, navigation kept pending");
            return;
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (pendingRide != null) {
            intent.putExtra("PARAM_ORDER", pendingRide);
        }
        if (pendingCoupon != null) {
            intent.putExtra("PARAM_COUPON", pendingCoupon);
        }
        navigationPending = false;
        pendingRide = null;
        pendingCoupon = null;
        activity.startActivity(intent);
    }

    /**
     * Forgets the pending navigation (ride and coupon) without logging out.
     */
    public void clear() {
        navigationPending = false;
        pendingRide = null;
        pendingCoupon = null;
    }

    /**
     * Forgets the ride the session follows (the active ride and the one kept in AppState), so the
     * next order starts a new ride; the pending navigation stays.
     */
    public void clearRide() {
        RideSessionController.getInstance().clearActiveRide();
        AppState.getInstance().clearRide();
    }

    /**
     * Ends the session: the stored settings and credentials are removed and nothing stays
     * pending.
     */
    public void logout() {
        navigationPending = false;
        pendingRide = null;
        pendingCoupon = null;
        Settings.getInstance().clearPreferences();
        UserStorage.getInstance().clear();
        RideSessionController.getInstance().clearActiveRide();
    }
}
