/*
 * Declares the calls a pickup activity makes on its presenter. They follow the activity's own
 * hooks (back press, resume, pause, stop, saved state, new and started intents, activity results,
 * options menu, map readiness) and add pickup events such as coupons, split-fare invites, location
 * changes, settings errors and ride binding. The interface holds no state or code, so any call
 * order comes from the activity and presenter that use it.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.GoogleMap;
import com.veldevia.android.legacy.model.Coupon;
import com.veldevia.android.legacy.model.Ride;
import com.veldevia.android.legacy.model.UserLocation;
import com.veldevia.android.legacy.model.splitfare.SplitFareParticipantsHolder;

/** The legacy pickup screen's presenter as its activity drives it: lifecycle, intents, results, menu, map and location hand-over. Implemented by the legacy PickupAddressPresenter. */
public interface RideListener {

    void onBackPressed();

    void onResume();

    void onSaveInstanceState(Bundle outState);

    void onStop();

    void onPause();

    void initPickup(Intent intent, Bundle savedInstanceState);

    void handleNewIntent(Intent intent);

    void handleStartIntent(Intent intent);

    void handleResumeIntent(Intent intent);

    void handleResult(Intent data);

    /**
     * Takes the raw request and result codes along with the data intent, while handleResult takes
     * only the returned intent.
     */
    void handleActivityResult(int requestCode, int resultCode, Intent data);

    void onRestore(Bundle icicle);

    Menu addMenuItems(Menu menu);

    boolean onMenuItemSelected(MenuItem item);

    void onMapReady(GoogleMap map);

    void onCommand(int command, Bundle bundle);

    void onSplitFareInvite(SplitFareParticipantsHolder participants);

    void applyCoupon(Coupon coupon);

    void onUserLocationChanged(UserLocation userLocation);

    void onLocationSettingsError(Status status);

    void onBusinessBannerRequested();

    void onShowHelp();

    /**
     * The return type is FavoriteListHost, not this interface, so callers reach the favourites
     * host through it.
     */
    FavoriteListHost getPresenter();

    void onViewReady();

    void onUiResumed();

    void onLeavePickup();

    boolean canNavigateBack();

    void bindRide(Ride ride);

    void showOrderConfirmation(Ride ride);
}
