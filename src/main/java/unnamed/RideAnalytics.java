/*
 * Turns ride, search, payment and contact state into analytics values. A step index or a RideState
 * subclass picks which AnalyticsEventTracker method fires, and small mappers turn tabs, address
 * sources, payment objects and search focus into the fixed strings sent with events. The class has
 * no fields, and every method is static. screenName ties steps 1, 3, 4 or 5, and 6 to the radar,
 * driver-on-the-way, driver-arrived and onboard screens. The other reporters branch on these same
 * numbers and send nothing for any index they do not list.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.veldevia.android.legacy.model.Geocode;
import com.veldevia.android.legacy.model.Ride;
import com.veldevia.android.redesign.model.SuggestedItemDetails;
import com.veldevia.android.redesign.ui.composeables.SearchScreenFocus;
import com.veldevia.android.redesign.utils.ContactClickType;
import com.veldevia.android.redesign.utils.ContactHelper;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RideAnalytics {
    
    /**
     * Sends the destination-edit event for the current screen, labelled "update" when the ride
     * already has a destination and "add" otherwise. Step 6 also logs a field click first, but
     * only when the destination is editable. Steps 2 and 4, and any other index, send nothing.
     */
    public static void reportRideStatus(int stepIndex, Ride selectedRide) {
        String newValue = (selectedRide.getDestinationLocation() != null) ? "update" : "add";
        if (stepIndex == 1) {
            AnalyticsEventTracker.getInstance().trackRadarEditDestination(newValue, getOrderSource(selectedRide));
        } else if (stepIndex == 3) {
            AnalyticsEventTracker.getInstance().trackDriverOnWayEditDestination(newValue, getOrderSource(selectedRide));
        } else if (stepIndex == 5) {
            AnalyticsEventTracker.getInstance().trackDriverArrivedEditDestination(newValue, getOrderSource(selectedRide));
        } else if (stepIndex == 6) {
            if (selectedRide.isDestinationEditable()) {
                AnalyticsEventTracker.getInstance().trackOnboardDestinationFieldClicked(selectedRide);
            }
            AnalyticsEventTracker.getInstance().trackOnboardEditDestination(newValue, getOrderSource(selectedRide));
        }
    }

    /**
     * Picks the driver-details click event from the ride state's subclass. Any other state sends
     * nothing.
     */
    public static void trackRideState(RideState rideState, Ride selectedRide) {
        if (rideState instanceof RideState.DriverOnTheWay) {
            AnalyticsEventTracker.getInstance().trackDriverDetailsClicked(selectedRide);
        } else if (rideState instanceof RideState.DriverArrived) {
            AnalyticsEventTracker.getInstance().trackDriverArrivedDriverDetails(selectedRide);
        } else if (rideState instanceof RideState.InTaxi) {
            AnalyticsEventTracker.getInstance().trackOnboardDriverDetailsClicked(selectedRide);
        }
    }

    /**
     * Sends the cancel confirmation, with isYes turned into "yes" or "no". Step 1 sends the
     * default company id instead of the cancel reason and description. Steps 3 and 4 share one
     * event, step 5 has its own, and other indexes send nothing.
     */
    public static void reportRideStatus(int stepIndex, boolean isYes, Ride selectedRide, String cancelReason, String cancelDescription) {
        String newValue = isYes ? "yes" : "no";
        if (stepIndex == 1) {
            AnalyticsEventTracker.getInstance().trackRadarCancelConfirmed(selectedRide, newValue, RideHelper.Companion.getDefaultCompanyId());
        } else if (stepIndex == 3 || stepIndex == 4) {
            AnalyticsEventTracker.getInstance().trackCancellationConfirmButtonClicked(selectedRide, newValue, cancelReason, cancelDescription);
        } else if (stepIndex == 5) {
            AnalyticsEventTracker.getInstance().trackDriverArrivedCancelConfirm(selectedRide, newValue, cancelReason, cancelDescription);
        }
    }

    public static void reportOnboardRideStatus(boolean isYes) {
        AnalyticsEventTracker.getInstance().trackRateUsButtonClicked((isYes ? "yes" : "no"));
    }

    /**
     * Sends the call-driver click for the state the ride was in. Only DriverOnTheWay and
     * DriverArrived send anything.
     */
    public static void reportRideStatus(RideState oldRideState, Ride selectedRide) {
        if (oldRideState instanceof RideState.DriverOnTheWay) {
            AnalyticsEventTracker.getInstance().trackDriverOnWayCallDriver(selectedRide);
        } else if (oldRideState instanceof RideState.DriverArrived) {
            AnalyticsEventTracker.getInstance().trackDriverArrivedCallClicked(selectedRide);
        }
    }

    /**
     * Sends the payment-type click for the given state. Only the InTaxi branch passes isShown on.
     */
    public static void reportRideStatus(RideState oldRideState, Ride selectedRide, boolean isShown) {
        if (oldRideState instanceof RideState.DriverOnTheWay) {
            AnalyticsEventTracker.getInstance().trackPaymentTypeClicked(selectedRide);
        } else if (oldRideState instanceof RideState.InTaxi) {
            AnalyticsEventTracker.getInstance().trackOnboardPaymentTypeClicked(selectedRide, isShown);
        }
    }

    /**
     * This and the next two reporters send screenName(stepIndex), which is an empty string for
     * unmapped steps such as 2.
     */
    public static void reportRideStatusChange(int stepIndex, Ride selectedRide) {
        AnalyticsEventTracker.getInstance().trackShareRideClicked(screenName(stepIndex), selectedRide);
    }

    public static void reportRideScreenViewed(int stepIndex) {
        AnalyticsEventTracker.getInstance().trackCustomerCareInRide(screenName(stepIndex));
    }

    public static void reportRideOffer(int stepIndex, Ride selectedRide) {
        AnalyticsEventTracker.getInstance().trackShareRideError(screenName(stepIndex), selectedRide);
    }

    /**
     * Takes the last fix of each driver's route as that driver's position and keeps the smallest
     * distance to the pickup. Drivers with a null or empty route are skipped. A value of 0 stands
     * for "none yet", so the first distance measured is always taken, and the result is 0 when no
     * driver has a route. The double is narrowed to float on return.
     */
    public static float distanceToNearestRoute(List<DriverItem> bookedCompanies, LatLng pickupLocation) {
        double nearestRouteDistance = 0;

        for (DriverItem bookedCompany : bookedCompanies) {
            List<LocationFix> route = bookedCompany.getRoute();
            if (route == null || route.isEmpty()) continue;
            LatLng driverPos = route.get(route.size() - 1).toLatLng();
            double currentDistance = GeoUtils.distanceBetween(pickupLocation, driverPos);
            if (nearestRouteDistance == 0 || nearestRouteDistance > currentDistance) {
                nearestRouteDistance = currentDistance;
            }
        }
        return (float) nearestRouteDistance;
    }

    /**
     * Only "favorites", in any letter case, gets the prefix. Any other value, null included, gives
     * an empty string.
     */
    public static  String getFavoritesPrefix(String fromTab) {
        if ("favorites".equalsIgnoreCase(fromTab)) {
            return "favorites|";
        }
        return "";
    }

    /**
     * A switch on a null String throws NullPointerException. Any unknown tab falls through to
     * "favorites", and "suggestion" becomes the plural "suggestions".
     */
    public static String mapTabName(String from) {

        switch (from) {
            case "airports":
                return "airports";
            case "suggestion":
                return "suggestions";
            default:
                return "favorites";
        }
    }

    public static String getAccountType(boolean isPrivate) {
        return isPrivate ? "private" : "business";
    }


    /**
     * Steps 4 and 5 share one screen name, and any other unlisted step gives an empty string.
     */
    public static String screenName(int stepIndex) {
        if (stepIndex == 6) {
            return "onboard";
        }
        if (stepIndex == 1) {
            return "radar_screen";
        }
        if (stepIndex == 3) {
            return "driver_on_the_way";
        }
        if (stepIndex == 4 || stepIndex == 5) {
            return "driver_arrived_screen";
        }
        return "";
    }
    /**
     * The originator flag is checked first, so a ride with both flags set is reported as
     * "ofse_originator". A ride with neither is "regular".
     */
    public static String getOrderSource(Ride selectedRide) {
        if (selectedRide.isOfseOriginator()) {
            return "ofse_originator";
        } else {
            if (selectedRide.isOfsePassenger()) {
                return "ofse_passenger";

            } else {
                return "regular";
            }
        }
    }

    /**
     * Falls back to "unknown" if reading the default locale throws.
     */
    public static String getDeviceLanguage() {
        try {
            return Locale.getDefault().getLanguage();
        }
        catch (Exception exp) {
            return "unknown";
        }
    }

    /**
     * Only the "autocomplete" tab looks at the geocode: an address type of "ServerPOI" in any case
     * becomes "cc_poi". Every other tab is reported as "suggestion", and a null fromTab throws
     * from the switch.
     */
    public static String getSearchSource(String fromTab, Geocode geocode) {
        switch (fromTab) {
            case "autocomplete":
                if ("ServerPOI".equalsIgnoreCase(geocode.getAddressType())) {
                    return "cc_poi";
                }
                return "autocomplete";
            default:
                return "suggestion";
        }
    }

    /**
     * 1 maps to home and 2 to work, and every other number, 0 included, maps to "other".
     */
    public static  String getAddressType(int type) {
        switch (type) {
            case 1:
                return "home";
            case 2:
                return "work";
            default:
                return "other";
        }
    }

    /**
     * Returns the first suggestion in list order that is less than 5 away as measured by
     * GeoUtils.distanceBetween, not the nearest one. For example, with items at 4 and then 1, the
     * one at 4 is returned. Returns null when none is that close or the list is empty.
     */
    public static SuggestedItemDetails findNearbySuggestion(LatLng latLng, ArrayList<SuggestedItemDetails> suggestedItems) {
        double minDistance = 5;
        for (SuggestedItemDetails suggestedItem : suggestedItems) {
            double distance = GeoUtils.distanceBetween(latLng, suggestedItem.getGeocode().getLatLng());
            if (distance < minDistance) {
                return suggestedItem;
            }
        }
        return null;
    }

    public static String getRideCategory(CategorySelection item) {
        if (item.isDelivery()) {
            return "delivery";
        }
        return "transportation";
    }

    /**
     * Several sources share "favourite", including the keys that begin with a space, which must
     * match exactly. Unknown keys give "other", and a null key throws from the switch.
     */
    public static String mapAddressSource(String from) {
        switch (from) {
            case "my location from list":
                return "gps";
            case "Favorite Other":
            case " (search)":
            case " (map)":
            case " (order details)":
                return "favourite";
            case "Recent":
                return "recent";
            case "Favorite Home":
                return "home";
            case "Favorite Work":
                return "work";
            case "AirportPOI":
                return "airport";
            default:
                return "other";
        }
    }

    /**
     * Index 0 is suggestions and 2 is airports. Index 1 and every other index fall back to
     * favorites.
     */
    public static String getTabName(int currentTabIndex) {
        if (currentTabIndex == 0) {
            return "suggestions";
        } else if (currentTabIndex == 2) {
            return "airports";
        } else {
            return "favorites";
        }
    }

    /**
     * Checks the concrete payment subclass in order. Null, or any other subclass, gives null
     * because instanceof is false for both.
     */
    @Nullable
    public static String getPaymentType(@Nullable Payment2 selectedPaymentType) {
        if (selectedPaymentType instanceof CreditCardPayment) {
            return "credit";
        }
        if (selectedPaymentType instanceof AccountPayment) {
            return "account";
        }
        if (selectedPaymentType instanceof CashPayment) {
            return "cash";
        }
        if (selectedPaymentType instanceof GooglePayPayment) {
            return "google_pay";
        }
        return null;
    }

    /**
     * Google Pay wins over the default personal card, and that card wins over the default business
     * card ("account"). Returns null when none of these is set.
     */
    @Nullable
    public static String getPaymentMethod(@Nullable CreditCardDefaults creditCardsDefaults) {
        if (creditCardsDefaults != null) {
            if (creditCardsDefaults.isGooglePayDefault()) {
                return "google_pay";
            } else if (creditCardsDefaults.getDefaultCard() != null) {
                return "credit";
            } else if (creditCardsDefaults.getDefaultBusinessCard() != null) {
                return "account";
            }
        }
        return null;
    }

    /**
     * Returns an empty string when focus is null or is neither Destination nor Pickup.
     */
    public static String getFocusName(SearchScreenFocus focus) {
        if (focus instanceof SearchScreenFocus.Destination) {
            return "destination";
        }
        if (focus instanceof SearchScreenFocus.Pickup) {
            return "pickup";
        }
        return "";
    }

    /**
     * The four contact reporters share one pattern. The step index picks a pipe-separated event
     * name for steps 1, 3, 5 and 6, and any other step, 4 included, returns without sending. The
     * contact's stop type from ContactHelper is sent with the event; this variant sends no third
     * value.
     */
    public static void reportContactsClicked(ContactClickType selectedContact, RideState rideState) {
        String contact = ContactHelper.INSTANCE.getStopType(selectedContact);
        String event = "";

        switch (rideState.getStepIndex()) {
            case 1:
                event = "radar_screen|passenger_icon|call_passenger|button_clicked";
                break;
            case 3:
                event = "driver_on_the_way_screen|passenger_icon|call_passenger|button_clicked";
                break;
            case 5:
                event = "driver_arrived_screen|passenger_icon|call_passenger|button_clicked";
                break;
            case 6:
                event = "onboard_screen|passenger_icon|call_passenger|button_clicked";
                break;
        }
        if (event.isEmpty()) {
            return;
        }

        AnalyticsEventTracker.getInstance().trackPassengerFlowEvent(event, contact, null);
    }

    /**
     * Same steps as the reporter above, but the event names lack the call_passenger segment and
     * active is passed as the third value.
     */
    public static void reportContactsClicked(ContactClickType selectedContact, RideState rideState, String active) {
        String contact = ContactHelper.INSTANCE.getStopType(selectedContact);
        String event = "";

        switch (rideState.getStepIndex()) {
            case 1:
                event = "radar_screen|passenger_icon|button_clicked";
                break;
            case 3:
                event = "driver_on_the_way_screen|passenger_icon|button_clicked";
                break;
            case 5:
                event = "driver_arrived_screen|passenger_icon|button_clicked";
                break;
            case 6:
                event = "onboard_screen|passenger_icon|button_clicked";
                break;
        }
        if (event.isEmpty()) {
            return;
        }

        AnalyticsEventTracker.getInstance().trackPassengerFlowEvent(event, contact, active);
    }

    /**
     * Sends the bottom-sheet event for the same four steps, with itemId as the third value.
     */
    public static void trackBottomSheetAppears(ContactClickType contactType, RideState rideState, String itemId) {
        String contact = ContactHelper.INSTANCE.getStopType(contactType);
        String event = "";

        switch (rideState.getStepIndex()) {
            case 1:
                event = "radar_screen|passenger_icon|bottom_sheet_appears";
                break;
            case 3:
                event = "driver_on_the_way_screen|passenger_icon|bottom_sheet_appears";
                break;
            case 5:
                event = "driver_arrived_screen|passenger_icon|bottom_sheet_appears";
                break;
            case 6:
                event = "onboard_screen|passenger_icon|bottom_sheet_appears";
                break;
        }
        if (event.isEmpty()) {
            return;
        }

        AnalyticsEventTracker.getInstance().trackPassengerFlowEvent(event, contact, itemId);
    }

    /**
     * Sends the close-button event for the same four steps, with no third value.
     */
    public static void reportCloseClicked(ContactClickType selectedContact, RideState rideState) {
        String contact = ContactHelper.INSTANCE.getStopType(selectedContact);
        String event = "";

        switch (rideState.getStepIndex()) {
            case 1:
                event = "radar_screen|passenger_icon|close|button_clicked";
                break;
            case 3:
                event = "driver_on_the_way_screen|passenger_icon|close|button_clicked";
                break;
            case 5:
                event = "driver_arrived_screen|passenger_icon|close|button_clicked";
                break;
            case 6:
                event = "onboard_screen|passenger_icon|close|button_clicked";
                break;
        }
        if (event.isEmpty()) {
            return;
        }

        AnalyticsEventTracker.getInstance().trackPassengerFlowEvent(event, contact, null);
    }
}
