package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.veldevia.android.model.Ride;
import com.veldevia.android.settings.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the rider's session for the screens ({@link BaseActivity#rideController}). One per
 * process; a screen is attached to it while started.
 * <p>
 * {@link #startSession} works from the account and auth token (Settings, UserStorage): for a
 * user with a phone it first creates the old API's session and merges its settings, then uses
 * the session's active orders and the stored rides. It keeps the update check (a required update stops the
 * session, an available one waits for {@link #skipUpdate}), reports the rides through
 * {@link BaseActivity#onRidesLoaded} and then lets the screen go on through
 * {@link BaseActivity#waitForSplashAndProceed}. A failure goes to {@link BaseActivity#onError};
 * {@link #resumeRide} runs the session again.
 */
public class RideSessionController {

    private static RideSessionController instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private BaseActivity host;
    private Ride activeRide;

    private boolean started;
    private boolean workPending;
    private boolean updateSkipped;
    private int orderId;
    private String userPhone;
    private String authToken;
    private String countryCode;
    private boolean rideRequested;
    private boolean sessionCreated;
    /** The rides the session's answer lists as active (its "active_orders", as core/RideService reads them). */
    private List<Ride> sessionOrders;

    public static synchronized RideSessionController getInstance() {
        if (instance == null) {
            instance = new RideSessionController();
        }
        return instance;
    }

    /**
     * Makes the screen the one that gets the session's reports. Work that found no screen runs
     * now.
     */
    void attach(BaseActivity screen) {
        host = screen;
        if (workPending) {
            workPending = false;
            post();
        }
    }

    void detach(BaseActivity screen) {
        if (host == screen) {
            host = null;
        }
    }

    /**
     * Starts the session.
     *
     * @param rideRequested true when the launch asks for a new ride
     * @param orderId       the order the launch is about, 0 for none
     * @param phone         a phone number handed over by the launch, else the stored one is used
     * @param token         an auth token handed over by the launch, else the stored one is used
     * @param country       a country handed over by the launch, else the stored one is used
     */
    public void startSession(boolean rideRequested, int orderId, String phone, String token, String country) {
        Settings settings = Settings.getInstance();
        this.rideRequested = rideRequested;
        this.orderId = orderId;
        this.userPhone = !TextUtils.isEmpty(phone) ? phone : settings.getUserPhone();
        this.authToken = !TextUtils.isEmpty(token) ? token : UserStorage.getInstance().getAuthToken();
        this.countryCode = !TextUtils.isEmpty(country) ? country : settings.getCountryCode();
        started = true;
        sessionCreated = false;
        sessionOrders = null;
        Logger.debug("GT/RideSessionController", "startSession order " + orderId + (rideRequested ? ", ride requested" : "")
                + (TextUtils.isEmpty(authToken) ? ", no token" : "") + (TextUtils.isEmpty(countryCode) ? ", no country" : ""));
        post();
    }

    /**
     * Runs the started session again, e.g. after an error.
     */
    public void resumeRide() {
        if (started) {
            post();
        }
    }

    /**
     * The user chose to go on without the available update.
     */
    public void skipUpdate() {
        updateSkipped = true;
        resumeRide();
    }

    /**
     * Makes the ride the active one and shows it: the old ride screen, in the mode of the ride's status as
     * BaseMapActivity.onStateChanged opens it (looking 1, on the way 3, arriving 4, arrived and later 5).
     */
    public void openRide(Ride ride) {
        activeRide = ride;
        BaseActivity screen = host;
        if (screen != null && !screen.isFinishing()) {
            screen.onRideUpdated(ride);
            AppState.getInstance().setCurrentRide(ride);
            String status = ride.getStatus();
            int state = "Pending".equals(status) || "Routing".equals(status) || "CareReq".equals(status) ? 1
                    : "Confirmed".equals(status) ? 3 : "Arriving".equalsIgnoreCase(status) ? 4 : 5;
            screen.startActivity(new android.content.Intent().setClassName(screen, "com.veldevia.android.activities.orderflow.OrderFlowActivity")
                    .setFlags(android.content.Intent.FLAG_ACTIVITY_REORDER_TO_FRONT).putExtra("PARAM_STATE", state));
        }
    }

    /**
     * Sends the rating of the ride: the old API's feedback call (RateRideTask) carries the grade only, so
     * the reasons, feedback text and the other values are not sent.
     */
    public void sendRideRating(Ride ride, int rating, List<Integer> reasons, String feedback, String source,
                               int rateType, Object listener) {
        android.os.Bundle params = new android.os.Bundle();
        params.putString("phone", Settings.getInstance().getUser().getPhone());
        params.putInt("rideId", ride.getId());
        params.putInt("rating", rating);
        com.veldevia.android.utils.DeviceUtils.compatExecuteOnExecutor(new com.veldevia.android.loaders.RateRideTask(), params);
    }

    /** @return the active ride, null without one */
    public Ride getRide() {
        return activeRide;
    }

    /** Follows this ride from now on, without opening its screen (as openRide does). */
    public void setRide(Ride ride) {
        activeRide = ride;
    }

    // the ride panel of the old pickup screen: whether it is expanded, and the mandatory pickup area it shows
    private boolean expanded;
    private com.veldevia.android.model.pickuparea.MandatoryPickupArea mandatoryArea;

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /** The mandatory pickup area of the followed ride (kept as state; nothing draws it here yet). */
    public void showMandatoryArea(com.veldevia.android.model.pickuparea.MandatoryPickupArea area) {
        mandatoryArea = area;
    }

    // the legacy pickup screen's (legacy activities/order/PickupAddressActivity) ride and mandatory pickup area,
    // in the legacy model; kept as state beside the old model's (no legacy -> old copy exists, so they do
    // not become activeRide / mandatoryArea; hasActiveRide still answers for the followed old-model ride)
    private com.veldevia.android.legacy.model.Ride legacyRide;
    private com.veldevia.android.legacy.model.pickuparea.MandatoryPickupArea legacyMandatoryArea;

    public void setRide(com.veldevia.android.legacy.model.Ride ride) {
        legacyRide = ride;
    }

    public void showMandatoryArea(com.veldevia.android.legacy.model.pickuparea.MandatoryPickupArea area) {
        legacyMandatoryArea = area;
    }

    /**
     * The rider is done with the ride (the summary's done): it is forgotten here and in AppState, and the
     * attached screen goes on to the main order screen with no ride (the old service's completion).
     */
    public void finishRide() {
        activeRide = null;
        AppState.getInstance().clearRide();
        if (host != null) {
            SessionManager.getInstance().navigateToRide(host, null, null);
        }
    }

    public boolean hasActiveRide() {
        return activeRide != null;
    }

    /**
     * @return the id of the active ride, 0 without one
     */
    public int getActiveRideOrderId() {
        return activeRide != null ? activeRide.getId() : 0;
    }

    public void clearActiveRide() {
        activeRide = null;
    }

    private void post() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                runSession();
            }
        });
    }

    private void runSession() {
        BaseActivity screen = host;
        if (screen == null || screen.isFinishing()) {
            workPending = screen == null;
            return;
        }
        if (!sessionCreated && !TextUtils.isEmpty(userPhone)) {
            createSession();
            return;
        }
        proceed(screen);
    }

    /**
     * Creates the old API's session for the user's phone (SessionTask, as core/RideService.requestCreateSession)
     * and merges its settings into Settings (coupons, cards, features, update state); then the session goes on.
     */
    private void createSession() {
        android.os.Bundle params = new android.os.Bundle();
        params.putString("phone", userPhone);
        params.putSerializable("currentProfile", com.veldevia.android.model.DeviceProfile.createFromDevice());
        params.putString("language", CurrencyUtils.getDeviceLanguage());
        params.putString("countryCode", countryCode);
        new SessionTask() {
            @Override
            protected void onPostExecute(Object result) {
                LoaderResult answer = (LoaderResult) result;
                BaseActivity screen = host;
                if (answer.getError() != null) {
                    if (screen != null && !screen.isFinishing()) {
                        screen.onError(answer.getError());
                    } else {
                        workPending = screen == null;
                    }
                    return;
                }
                Settings.getInstance().copyFrom(((com.veldevia.android.model.CreateSessionResponse) answer.getData()).getSettings());
                sessionOrders = ((com.veldevia.android.model.CreateSessionResponse) answer.getData()).getOrders();
                Settings.getInstance().savePreferences();
                sessionCreated = true;
                runSession();
            }
        }.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    private void proceed(BaseActivity screen) {
        try {
            Settings settings = Settings.getInstance();
            if (settings.isUpdateMandatory()) {
                screen.showUpdateRequired();
                return;
            }
            if (settings.isUpdateAvailable() && !updateSkipped) {
                screen.showUpdateAvailable();
                return;
            }
            screen.onRidesLoaded(loadRides(settings));
            screen.waitForSplashAndProceed();
        } catch (Exception e) {
            Logger.logException(e);
            screen.onError(e);
        }
    }

    /**
     * @return the session's active orders and the signed-in user's stored rides (only the launch's order when it is among them),
     * or null without a signed-in user
     */
    private ArrayList<Ride> loadRides(Settings settings) {
        if (settings.getAccountState() != 2) {
            return null;
        }
        ArrayList<Ride> rides = new ArrayList<>();
        List<Ride> history = new ArrayList<>(sessionOrders != null ? sessionOrders : new ArrayList<Ride>());
        if (settings.getHistoryList() != null) {
            history.addAll(settings.getHistoryList());
        }
        if (history != null) {
            for (Ride ride : history) {
                if (orderId > 0 && ride.getId() == orderId) {
                    ArrayList<Ride> order = new ArrayList<>();
                    order.add(ride);
                    return order;
                }
                rides.add(ride);
            }
        }
        return rides;
    }
}
