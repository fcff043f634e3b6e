package unnamed;

import com.veldevia.android.R;
import com.veldevia.android.fragments.pickup.MapLinePickerContract;
import com.veldevia.android.legacy.GettApplication;
import com.veldevia.android.legacy.model.RouteInfo;
import com.veldevia.android.model.Geocode;
import com.veldevia.android.model.Ride;
import com.veldevia.android.model.lines.Line;

/**
 * Presenter of the old line picker panel (fragments/pickup/MapLinesPickerFragment; the legacy
 * MapLinePickerPresenterImpl is its twin): it follows the panel's steps, keeps the ride being ordered up
 * to date with the chosen line and addresses, answers the addresses with the ride's summary and route,
 * and sends the panel's taps to what the panel shows for them.
 */
public class LinePickerPresenter implements MapLinePickerContract.Presenter {

    private final MapLinePickerContract.PickerView view;
    private final AppState orderHolder;
    private final OrderDataSource dataSource;
    private final RecentLinesStore recents;

    private MapLinePickerContract.Mode mode = MapLinePickerContract.Mode.LINE_PICKER;
    private MapLinePickerContract.Mode previousMode = MapLinePickerContract.Mode.LINE_PICKER;
    private Ride ride;
    private Line line;

    public LinePickerPresenter(MapLinePickerContract.PickerView view, AppState orderHolder, OrderDataSource dataSource,
                               RecentLinesStore recents) {
        this.view = view;
        this.orderHolder = orderHolder;
        this.dataSource = dataSource;
        this.recents = recents;
    }

    @Override
    public void setRide(Ride ride) {
        this.ride = ride;
        if (ride != null && line != null) {
            ride.setLine(line);
        }
    }

    /**
     * Puts the line and the addresses on the ride, then shows the ride's summary (the default card; the
     * balance row when the rider has a balance) and the route between the addresses.
     */
    @Override
    public void setAddresses(Geocode pickupAddress, Geocode dropOffAddress, RouteInfo routeInfoPickup, RouteInfo routeInfoDestination) {
        if (ride == null) {
            view.showMessage(GettApplication.getAppContext().getString(R.string.general_pop_up_dialog_body_error));
            return;
        }
        ride.setPickupLocation(pickupAddress);
        ride.setDestinationLocation(dropOffAddress);
        if (line != null) {
            ride.setLine(line);
        }
        setMode(MapLinePickerContract.Mode.CONFIRM_ORDER);
        view.showAddresses(pickupAddress, dropOffAddress);
        view.showRideSummary(ride, dataSource.getDefaultCard(), false, dataSource.getBalance(ride.getRideDivision()) > 0);
        if (pickupAddress != null && dropOffAddress != null) {
            view.showRoute(pickupAddress, dropOffAddress, pickupAddress.getLatLng(), dropOffAddress.getLatLng(), null, null);
        }
        if (routeInfoPickup != null) {
            view.showPickupPoint(routeInfoPickup);
        }
        if (routeInfoDestination != null) {
            view.showDropOffPoint(routeInfoDestination);
        }
    }

    /** The add-card action of the payment tab and the balance row: the card screen. */
    @Override
    public void onEditPickup() {
        view.clearRoute();
    }

    /** The destination line of the summary: back to the drop-off step. */
    @Override
    public void onLinePicked() {
        view.clearMap();
    }

    /** The price tab: the line's price explanation, when it has one. */
    @Override
    public void onBackPressed() {
        String info = line != null ? line.getPriceText() : null;
        if (info != null && !info.isEmpty()) {
            view.showMessage(info);
        }
    }

    /** Back from the summary: to the step before it. */
    @Override
    public void onRideSelected(Ride ride) {
        this.ride = ride;
        mode = previousMode != MapLinePickerContract.Mode.CONFIRM_ORDER ? previousMode : MapLinePickerContract.Mode.DROP_OFF_ADDRESS;
    }

    @Override
    public void onModeChanged(MapLinePickerContract.Mode mode) {
        setMode(mode);
    }

    @Override
    public void setLine(Line line) {
        this.line = line;
        if (ride != null) {
            ride.setLine(line);
        }
    }

    /** The people tab: the passenger count choice. */
    @Override
    public void onDropOffCleared() {
        view.showEmptyState();
    }

    /** The division's lines are known before the map is; without any the panel has nothing to offer. */
    @Override
    public void onMapReady() {
        if (ride != null && ride.getRideDivision() != null && ride.getRideDivision().getLinesAvailability() != null
                && ride.getRideDivision().getLinesAvailability().hasNoLines()) {
            view.showNoLines();
        }
    }

    /** The pickup line of the summary: back to the pickup step. */
    @Override
    public void onNextClicked() {
        view.hideLoading();
    }

    @Override
    public void setMode(MapLinePickerContract.Mode mode) {
        if (mode == null || mode == this.mode) {
            return;
        }
        previousMode = this.mode;
        this.mode = mode;
    }

    /** The step after the last one is the summary; the pickup is asked for only when a line is chosen. */
    @Override
    public MapLinePickerContract.Mode resolveMode(MapLinePickerContract.Mode mode) {
        if (mode == null) {
            return MapLinePickerContract.Mode.CONFIRM_ORDER;
        }
        if (mode == MapLinePickerContract.Mode.PICKUP_ADDRESS && line == null) {
            return MapLinePickerContract.Mode.LINE_PICKER;
        }
        return mode;
    }

    @Override
    public void onFareChanged(float fare) {
        view.showFare(fare);
    }

    /** The payment tab: the division's payment types, the ride's one selected. */
    @Override
    public void onConfirmOrder() {
        if (ride != null && ride.getRideDivision() != null) {
            view.setDivisionSelection(ride.getRideDivision(), ride.getPaymentType());
        }
    }

    /** The order is given up: the order holder keeps no ride, and the panel starts from its line picker. */
    @Override
    public void onCancelOrder() {
        orderHolder.setCurrentRide(null);
        setMode(MapLinePickerContract.Mode.LINE_PICKER);
    }

    /** The order goes on with the ride the order holder keeps. */
    @Override
    public void onResumeOrder() {
        if (orderHolder.getCurrentRide() != null) {
            setRide(orderHolder.getCurrentRide());
        }
    }

    @Override
    public MapLinePickerContract.Mode getCurrentMode() {
        return mode;
    }
}
