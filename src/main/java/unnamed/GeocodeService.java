/*
 * Declares the legacy synchronous server calls as one contract, each returning a ServiceResponse
 * whose data, error and status the caller reads. Callers such as GetRideTask build a
 * DefaultGeocodeService and call it on a background thread, since every method returns its answer
 * directly. Most account calls take the user token first; the place searches and reverse lookups
 * take a SearchConfiguration that selects the provider and formatting, plus raw coordinates where
 * the search is local.
 */
package unnamed;

import androidx.collection.ArrayMap;
import com.veldevia.android.legacy.model.CancelOrderResponse;
import com.veldevia.android.legacy.model.Coupon;
import com.veldevia.android.legacy.model.CreateOrderResponse;
import com.veldevia.android.legacy.model.CreditCardsResponse;
import com.veldevia.android.legacy.model.FavoriteGeocode;
import com.veldevia.android.legacy.model.Geocode;
import com.veldevia.android.legacy.model.LPTokenResponse;
import com.veldevia.android.legacy.model.OutstandingBalance;
import com.veldevia.android.legacy.model.PriceCommunicationOrderConfirmationEntity;
import com.veldevia.android.legacy.model.ReverseGeocodingGeocode;
import com.veldevia.android.legacy.model.Ride;
import com.veldevia.android.legacy.model.SearchConfiguration;
import com.veldevia.android.legacy.model.UserFavouritesList;
import com.veldevia.android.legacy.model.card_payments.ZoozPrepareResult;
import com.veldevia.android.legacy.model.pickuparea.MandatoryPickupArea;
import com.veldevia.android.model.RoutingStatusResponse;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * The legacy generation's synchronous server calls (rides, favourites, payments, coupons and the
 * address searches), each answered in a ServiceResponse. The user token is the user's phone, which
 * names the account in the paths. DefaultGeocodeService implements it.
 */
public interface GeocodeService {

    /**
     * Takes no user token, unlike most account calls; the location is passed as a LatLng.
     */
    ServiceResponse<Coupon> activateCoupon(String couponCode, String activationPin, LatLng location);

    ServiceResponse<Object> changeCountry(String userToken, String countryCode, boolean getData);

    ServiceResponse<String> payDebt(String userToken, String debtId);

    /**
     * Several favourite ids travel in one String parameter.
     */
    ServiceResponse<Object> deleteFavorite(String userToken, String favoriteIds);

    ServiceResponse<Object> dismissDivisionPopup(String userToken, String divisionId);

    /**
     * Favourites come back as a UserFavouritesList, formatted by the given configuration.
     */
    ServiceResponse<UserFavouritesList> getFavorites(String userToken, SearchConfiguration configuration);

    ServiceResponse<UserFavouritesList> insertFavorites(String userToken, List<FavoriteGeocode> favorites, SearchConfiguration configuration);

    ServiceResponse<Object> updateFavorite(String userToken, FavoriteGeocode favorite);

    ServiceResponse<Object> hideAllOrders(String userToken);

    /**
     * Several ride ids travel in one String parameter, as with deleteFavorite.
     */
    ServiceResponse<Object> hideOrders(String userToken, String rideIds);

    ServiceResponse<OutstandingBalance> getOutstandingBalance(String userToken);

    ServiceResponse<PriceCommunicationOrderConfirmationEntity> getPriceConfirmation(String userToken, Ride ride, MandatoryPickupArea pickupArea, String routingInfo);

    /**
     * The price is asked from raw coordinates and addresses instead of a Ride; pickupTimeSeconds
     * goes with a separate hasPickupTime flag.
     */
    ServiceResponse<PriceCommunicationOrderConfirmationEntity> getPriceConfirmationByLocation(String userToken,
            double originLatitude, double originLongitude, double destinationLatitude, double destinationLongitude,
            long pickupTimeSeconds, boolean hasPickupTime, String paymentType, boolean isShared,
            String originAddress, String destinationAddress, String rideType, String routingInfo);

    ServiceResponse<Object> getReference(String userToken, String referenceId);

    ServiceResponse<ZoozPrepareResult> prepareZoozPayment(String userToken, String email);

    ServiceResponse<CreditCardsResponse> addCreditCard(String userToken, String lastFourDigits, String paymentMethodToken,
            String expiration, String cardType, String cardHolderName, String companyId, String bin, String cardHash,
            boolean business);

    /**
     * Needs no user token; only the point and the search configuration.
     */
    ServiceResponse<ReverseGeocodingGeocode> reverseGeocode(double latitude, double longitude, SearchConfiguration configuration);

    ServiceResponse<RoutingStatusResponse> getRoutingStatus(String userToken, int routeId);

    /**
     * Returns a list of legacy Geocodes; the radius is an int beside the centre coordinates.
     */
    ServiceResponse<ArrayList<Geocode>> searchCcPoiAddress(String userToken, String searchTerm, int radius, SearchConfiguration configuration, double latitude, double longitude);

    ServiceResponse<ArrayList<Geocode>> searchFoursquareAddress(String searchTerm, SearchConfiguration configuration, double latitude, double longitude);

    ServiceResponse<ArrayList<Geocode>> autocompleteAddress(String query, SearchConfiguration configuration, double latitude, double longitude);

    /**
     * Both detail lookups take a session token next to the configuration and return a single
     * Geocode.
     */
    ServiceResponse<Geocode> getPlaceDetails(String placeId, String sessionToken, SearchConfiguration configuration);

    ServiceResponse<Geocode> getDetailsByText(String text, String sessionToken, SearchConfiguration configuration);

    ServiceResponse<ArrayList<Geocode>> geocodeText(String query, SearchConfiguration configuration);

    ServiceResponse<ArrayList<Geocode>> searchNearby(String query, SearchConfiguration configuration, double latitude, double longitude);

    ServiceResponse<ArrayList<Geocode>> textSearch(String query, SearchConfiguration configuration, double latitude, double longitude);

    ServiceResponse<ArrayList<Geocode>> searchPostCode(String postCode, SearchConfiguration configuration);

    /**
     * strictMatch and isPostCode are passed as flags to the one validation call.
     */
    ServiceResponse<ArrayList<Geocode>> validateAddress(String query, SearchConfiguration configuration, boolean strictMatch, boolean isPostCode);

    ServiceResponse<Object> sendBusinessPromotion(String businessId, String phoneNumber, String promoCode, String sessionToken);

    ServiceResponse<Boolean> acceptWifi(String ssid, String password);

    ServiceResponse<CreateOrderResponse> createOrder(String userToken, Ride ride, MandatoryPickupArea pickupArea);

    ServiceResponse<CancelOrderResponse> cancelOrder(String userToken, int rideId);

    /**
     * GetRideTask calls this with a null statusMessage.
     */
    ServiceResponse<Ride> getRide(String userToken, int rideId, String statusMessage);

    /**
     * Identifies the user by phone and takes a polling URL instead of a status message.
     */
    ServiceResponse<Ride> fetchRide(String userPhone, int rideId, String pollingUrl);

    ServiceResponse<Geocode> getIntersectionGeocode(double latitude, double longitude, SearchConfiguration configuration);

    ServiceResponse<Object> getTaxiLocations(String driverIds, boolean withRoute, long rideId);

    ServiceResponse<Object> optOutFixedPrice(String userToken, long rideId, boolean optOut);

    /**
     * Takes its own base URL, unlike the other calls.
     */
    ServiceResponse<Object> getPetaLine(String baseUrl, Geocode origin, Geocode destination, int passengers, int lineId);

    ServiceResponse<Object> getPath(String mode, LatLng origin, LatLng destination);

    /**
     * The answer is an ArrayMap from String keys to ParseState values.
     */
    ServiceResponse<ArrayMap<String, ParseState>> getNearbyTaxis(LatLng location, double durationSeconds, int minCapacity, int maxCapacity, int count, long requestTime);
}
