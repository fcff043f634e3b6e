/*
 * Builds the JSON request bodies for ordering a ride, saving favorite locations and inviting phone
 * numbers, and wraps the item parsers that turn server JSON back into Geocode and Ride objects.
 * Requests are built through HttpParamsHelper chains. initParamsCreateOrder gathers the ride
 * fields, delegates locations to formatLocation and the ordered_from choice to formatOrderedFrom,
 * then adds optional fields only when the ride carries them. The favorite builders reuse
 * formatLocation, since a FavoriteGeocode is passed where a Geocode is expected.
 */
package com.veldevia.android.api;

import com.veldevia.android.legacy.api.ApiException;

import android.text.TextUtils;

import com.veldevia.android.api.parsers.LocationItemParser;
import com.veldevia.android.api.parsers.RideItemHistoryParser;
import com.veldevia.android.api.parsers.RideItemParser;
import com.veldevia.android.enums.Enums;
import com.veldevia.android.helpers.HttpParamsHelper;
import com.veldevia.android.model.FavoriteGeocode;
import com.veldevia.android.model.Geocode;
import com.veldevia.android.model.Ride;
import com.veldevia.android.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiHelper {

    /**
     * The ride must have a pickup location, because formatLocation and formatOrderedFrom read it
     * without a null check. A destination that is null or not valid is sent as null. scheduled_at,
     * reference and referrer each carry a condition: a schedule date exists, the ride is a
     * business ride, and the referrer is non-empty. Each call makes a new random token, so two
     * calls for the same ride give different tokens. report_to_concur is true only when the global
     * flag is on, the payment type is not 2 and the concur state is 2.
     */
    public static JSONObject initParamsCreateOrder(Ride ride,
                                                   String appProvider,
                                                   String defaultCreditCard,
                                                   boolean isGlobalConcurEnabled) {
        final Geocode pickupLocation = ride.getPickupLocation();
        final Geocode destinationLocation = ride.getDestinationLocation();

        HttpParamsHelper params = HttpParamsHelper.create()
                .put("origin", formatLocation(pickupLocation))
                .put("destination", (destinationLocation != null && destinationLocation.isValid())
                        ? formatLocation(destinationLocation) : null)
                .put("scheduled_at", TimeUtils.toTimestamp(ride.getScheduleAtDate()),
                        ride.getScheduleAtDate() != null)
                .put("note_to_driver", ride.getComment())
                .put("business", ride.isBusiness() ? 1 : 0)
                .put("reference", ride.getReference(), ride.isBusiness())
                .put("payment_type", Enums.PaymentType.getPaymentTypeKey(ride.getPaymentType()))
                .put("generic_fields", formatCompanyExtras(ride))
                .put("single_choice_list_fields", formatSingleChoiceListExtras(ride))
                .put("token", UUID.randomUUID().toString())
                .put("app_provider", appProvider)
                .put("credit_card_id", defaultCreditCard)
                .put("referrer", ride.getReferrer(), !TextUtils.isEmpty(ride.getReferrer()))
                .put("report_to_concur", isGlobalConcurEnabled && ride.getPaymentType() != 2
                        && ride.getConcurState() == 2);

        formatOrderedFrom(params, ride);

        if (ride.getRideDivision() != null){
            params.put("division_id", ride.getRideDivision().getId());
        }
        if (ride.getFixPrice() != null){
            params.put("fix_charge_opt_out", ride.getFixPrice().isOptOut());
        }
        // flight_code is added only when flight information exists and its number is non-empty.
        if (ride.getFlightInformation() != null && !TextUtils.isEmpty(ride.getFlightInformation().getFlightNumber())){
            params.put("flight_code", ride.getFlightInformation().getFlightNumber());
        }
        // num_of_passengers travels with line_id, so both are left out when there is no line or
        // its id is 0 or less.
        if (ride.getLine() != null && ride.getLine().getId() > 0) {
            params.put("line_id", ride.getLine().getId());
            params.put("num_of_passengers", ride.getNumOfPassengers());
        }

        return params.getResult();
    }

    /**
     * A Shortcode address type on either end, matched ignoring case, wins. Otherwise the ride's
     * own orderedFrom is used, falling back to "Phone" when it is null or empty. For example, a
     * pickup type of "shortcode" with orderedFrom "Web" gives "Shortcode".
     */
    private static void formatOrderedFrom(HttpParamsHelper params, Ride ride) {

        if ("Shortcode".equalsIgnoreCase(ride.getPickupLocation().getAddressType()) || (ride.getDestinationLocation() != null && "Shortcode".equalsIgnoreCase(ride.getDestinationLocation().getAddressType()))) {
            params.put("ordered_from", "Shortcode");
        } else {
            params.put("ordered_from", (TextUtils.isEmpty(ride.getOrderedFrom()) ? "Phone" : ride.getOrderedFrom()));
        }
    }

    /**
     * Copies each single-choice field into a flat object keyed by field name; an empty map gives
     * an empty object.
     */
    private static JSONObject formatSingleChoiceListExtras(Ride ride) {
        HttpParamsHelper  result = HttpParamsHelper.create();
        Set<String> keys = ride.getSingleChoiceListFields().keySet();
        for (String next : keys) {
            result.put(next, ride.getSingleChoiceListField(next));
        }
        return result.getResult();
    }

    /**
     * Same flat copy as above, but for the ride's generic fields, which are sent as
     * generic_fields.
     */
    protected static JSONObject formatCompanyExtras(Ride ride) {
        HttpParamsHelper  result = HttpParamsHelper.create();
        Set<String> keys = ride.getGenericFields().keySet();
        for (String next : keys) {
            result.put(next, ride.getGenericField(next));
        }
        return result.getResult();
    }

    /**
     * l must be non-null, since its getters are called directly. Each text field is paired with a
     * non-empty check, while id, valid, lat, lon, poi and address_notes are passed with no
     * condition.
     */
    public static JSONObject formatLocation(Geocode l) {
        HttpParamsHelper result = HttpParamsHelper.create()
                .put("id", l.getId())
                .put("poi_name", l.getPoiName(), !TextUtils.isEmpty(l.getPoiName()))
                .put("city", l.getCity(), !TextUtils.isEmpty(l.getCity()))
                .put("zip", l.getZip(), !TextUtils.isEmpty(l.getZip()))
                .put("valid", l.isValid())
                .put("street", l.getStreet(), !TextUtils.isEmpty(l.getStreet()))
                .put("house", l.getHouse(), !TextUtils.isEmpty(l.getHouse()))
                .put("building", l.getBuilding(), !TextUtils.isEmpty(l.getBuilding()))
                .put("housing", l.getHousing(), !TextUtils.isEmpty(l.getHousing()))
                .put("entrance", l.getEntrance(), !TextUtils.isEmpty(l.getEntrance()))
                .put("lat", l.getLatitude())
                .put("lon", l.getLongitude())
                .put("title", l.getTitle(), !TextUtils.isEmpty(l.getTitle()))
                .put("poi", l.isPoi())
                .put("state", l.getState(), !TextUtils.isEmpty(l.getState()))
                .put("neighborhood", l.getNeighborhood(), !TextUtils.isEmpty(l.getNeighborhood()))
                .put("reference", l.getReference(), !TextUtils.isEmpty(l.getReference()))
                .put("sublocality", l.getSublocality(), !TextUtils.isEmpty(l.getSublocality()))
                .put("complete_address", l.getFullAddress(), !TextUtils.isEmpty(l.getFullAddress()))
                .put("place_id", l.getPlaceId(), !TextUtils.isEmpty(l.getPlaceId()))
                .put("address_notes", l.getAddressNotes());

        return result.getResult();
    }

    /**
     * A null json yields null here, whereas parseRide and parseRideHistory pass json straight to
     * their parsers.
     */
    public static Geocode parseLocation(JSONObject json) throws JSONException, ApiException {
        return (json == null ? null : (Geocode) new LocationItemParser().parse(json));
    }

    public static Ride parseRide(JSONObject json) throws JSONException, ApiException {
        return (Ride) new RideItemParser().parse(json);
    }

    public static Ride parseRideHistory(JSONObject json) throws JSONException, ApiException {
        return (Ride) new RideItemHistoryParser().parse(json);
    }

    /**
     * The single-favorite form wraps one object under "favorite", while the list overload uses
     * "favorites" with an array. Each entry is built the same way in both, from the name, the type
     * name and the formatted location.
     */
    public static JSONObject initParamsFavorite(FavoriteGeocode locations) {
        HttpParamsHelper result = HttpParamsHelper.create()
                .put("favorite", formatLocations(locations));

        return result.getResult();
    }

    public static JSONObject initParamsFavorite(List<FavoriteGeocode> locations) {
        HttpParamsHelper result = HttpParamsHelper.create()
                .put("favorites", formatLocations(locations));

        return result.getResult();
    }

    protected static JSONObject formatLocations(FavoriteGeocode location) {
        HttpParamsHelper result = HttpParamsHelper.create();
        result.put("name", location.getName());
        result.put("type", location.getTypeName());
        result.put("location", formatFavoriteLocation(location));
        return result.getResult();
    }

    /**
     * Entries keep list order, and an empty list gives an empty array.
     */
    protected static JSONArray formatLocations(List<FavoriteGeocode> locations) {
        JSONArray result = new JSONArray();

        for (FavoriteGeocode favLocation : locations) {
            HttpParamsHelper favoriteParam = HttpParamsHelper.create();
            favoriteParam.put("name", favLocation.getName());
            favoriteParam.put("type", favLocation.getTypeName());
            favoriteParam.put("location", formatFavoriteLocation(favLocation));
            result.put(favoriteParam.getResult());
        }
        return result;
    }

    private static JSONObject formatFavoriteLocation(FavoriteGeocode favLocation) {
        return formatLocation(favLocation);
    }

    /**
     * Phone numbers are copied into the array in list order, with no deduplication or formatting.
     */
    public static JSONObject initParamsInvitee(ArrayList<String> inviteeList) {

        HttpParamsHelper result = HttpParamsHelper.create()
                .put("phone_numbers", formatInvitee(inviteeList));

        return result.getResult();
    }

    private static Object formatInvitee(ArrayList<String> inviteeList) {
        JSONArray jsonArray = new JSONArray();

        for (String s : inviteeList) {
            jsonArray.put(s);
        }

        return jsonArray;
    }
}
