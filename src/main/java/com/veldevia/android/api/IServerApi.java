/*
 * Declares the client's server calls, each returning a BaseResponse whose type argument names the
 * body it yields. No method declares a checked exception, so implementations cannot let an
 * ApiException escape; failures have to travel inside the BaseResponse. Several names are
 * overloaded (updateUser, updateAdxIds, getFavorites, insertFavorites), and the compiler picks one
 * by argument count and types. Many methods take long runs of String or double parameters, so a
 * swapped argument still compiles and only shows up at runtime.
 */
package com.veldevia.android.api;

import com.veldevia.android.legacy.api.ApiException;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.veldevia.android.model.ActivateResponse;
import com.veldevia.android.model.AirportFixPriceHolder;
import com.veldevia.android.model.CancelOrderResponse;
import com.veldevia.android.legacy.model.Country;
import com.veldevia.android.model.Coupon;
import com.veldevia.android.model.CreateOrderResponse;
import com.veldevia.android.model.CreateSessionResponse;
import com.veldevia.android.model.CreditCardsResponse;
import com.veldevia.android.model.DeviceProfile;
import com.veldevia.android.model.DivisionAvailabilityResponse;
import com.veldevia.android.model.FavoriteGeocode;
import com.veldevia.android.model.FavoritesResponse;
import com.veldevia.android.model.FixPriceEntity;
import com.veldevia.android.model.Geocode;
import com.veldevia.android.model.InterCityTariffsHolder;
import com.veldevia.android.model.InviteDriverConnectionStatusResponse;
import com.veldevia.android.model.InviteDriverResponse;
import com.veldevia.android.model.InviteDriversResponse;
import com.veldevia.android.model.InviteFriendsInfo;
import com.veldevia.android.model.LoyaltyStatusResponse;
import com.veldevia.android.model.OutstandingBalance;
import com.veldevia.android.model.Payment;
import com.veldevia.android.model.PendingInviteListHolder;
import com.veldevia.android.model.Ride;
import com.veldevia.android.model.RoutingStatusResponse;
import com.veldevia.android.model.SaveCardHashResponse;
import com.veldevia.android.model.SearchConfiguration;
import com.veldevia.android.model.ShortCodeResponse;
import com.veldevia.android.model.TourSettings;
import com.veldevia.android.legacy.model.UnreportedReward;
import com.veldevia.android.model.User;
import com.veldevia.android.legacy.model.card_payments.ZoozPrepareResult;
import com.veldevia.android.model.splitfare.SplitFareParticipantsHolder;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * A body typed Object gives the caller no compile-time shape, so callers cast it or ignore it.
 */
public interface IServerApi {
    BaseResponse<Object> changeCountry(String countryCode, String userId, boolean getData);

    /**
     * Seven parameters, six of them String, so channel, language, countryCode and the others must
     * be passed in exact order.
     */
    BaseResponse<CreateSessionResponse> createSession(String channel, DeviceProfile deviceProps, String language, String countryCode, int applicationId, String appVersion, String pushId);

    BaseResponse<ActivateResponse> activateAccount(String userId, String sessionId);

    /**
     * One of three updateUser forms: this one takes a session id and a flag, while the others take
     * a User with or without a withOrders flag.
     */
    BaseResponse<Object> updateUser(String sessionId, boolean isAppToForeground);

    BaseResponse<Object> resendCode(String userId, String sessionId);

    /**
     * Differs from the six-String updateAdxIds by its boolean sixth parameter, which is how the
     * compiler tells the two apart.
     */
    BaseResponse<Object> updateAdxIds(String sessionId, String androidId, String googleAdvertisingId, boolean isAppInForeground, String application, String versionName, String androidVersionRelease);

    BaseResponse<Object> appOpenFromReferrer(String userId, String referrer);

    /**
     * Takes no session id, unlike most calls here.
     */
    BaseResponse<List<Country>> getServerUrls(String channel, String serverDomain);

    BaseResponse<ShortCodeResponse> getShortCodeInfo(String countryCode, String shortCode, String token);

    BaseResponse<String> payDebts(String sessionId, String paymentMethod);

    /**
     * Every parameter is a String, so passing cardExpiry where cardNumber belongs compiles without
     * complaint.
     */
    BaseResponse<SaveCardHashResponse> saveCardHash(String cardNumber, String cardExpiry, String language);

    /**
     * Nine String parameters in a row; order is the only guard against mixing the card number,
     * expiry, cvc and merchant values.
     */
    BaseResponse<CreditCardsResponse> saveCreditCard(String cardNumber, String cardExpiry, String language, String cardholderName, String cvc, String merchantId, String merchantKey, String userId, String cardHash);

    BaseResponse<Object> saveCreditCardUs(String sessionId, String cardNumber, String cardExpiry, String cvc, String cardholderName, String zipCode, String cardType, String cardHash);

    /**
     * The timestamp is a long passed as is; its unit is up to the implementation.
     */
    BaseResponse<DivisionAvailabilityResponse> getDivisionAvailability(String sessionId, LatLng location, long timestamp);

    BaseResponse<Coupon> activateCoupon(String sessionId, String coupon, LatLng coords);

    /**
     * The two-argument getFavorites returns a FavoritesResponse, while the one-argument form
     * further down returns a plain List of Geocode.
     */
    BaseResponse<FavoritesResponse> getFavorites(String sessionId, SearchConfiguration conf);

    /**
     * The element type here is FavoriteGeocode with a SearchConfiguration, unlike the two-argument
     * insertFavorites, which takes Geocode.
     */
    BaseResponse<FavoritesResponse> insertFavorites(String sessionId, List<FavoriteGeocode> favorites, SearchConfiguration conf);

    /** The favourites as one list (home, work, the custom ones), with the pickup screen's configuration. */
    BaseResponse<List<Geocode>> getFavorites(String sessionId);

    /** Uploads the favourites; the body is the server's favourites as one list, as getFavorites(sessionId). */
    BaseResponse<Object> insertFavorites(String sessionId, List<Geocode> favorites);

    BaseResponse<Object> getBillToList(String sessionId);

    BaseResponse<Object> deleteFavorite(String sessionId, String token);

    BaseResponse<Object> updateFavorite(String sessionId, FavoriteGeocode model);

    BaseResponse<List<Geocode>> getRecentLocations(String sessionId);

    BaseResponse<Object> hideOrders(String sessionId, String orders);

    BaseResponse<Object> hideAllOrders(String sessionId);

    /**
     * lastOrderId and number are both int, so swapping them compiles.
     */
    BaseResponse<List<Ride>> getOrdersHistory(String sessionId, int lastOrderId, int number);

    BaseResponse<List<Coupon>> getCoupons(String sessionId);

    BaseResponse<Ride> getOrderDetail(String userId, int orderId);

    /**
     * Four doubles in a row (fromLat, fromLng, toLat, toLng) followed by several flags and Strings
     * make argument order easy to get wrong.
     */
    BaseResponse<FixPriceEntity> baseFixedCharge(String userId, double fromLat, double fromLng, double toLat, double toLng, long time, int divisionId, boolean advance, String source, String countryCode, String codeCoupon);

    BaseResponse<InterCityTariffsHolder> getInterCityTariffs(String json, double fromLat, double fromLng, long at, int divisionId, boolean advance);

    BaseResponse<ZoozPrepareResult> prepareZoozCard(String data, String countryCode);

    BaseResponse<String> uploadPicture(String version, Bitmap bitmap);

    BaseResponse<Object> getCardTemplate(String registerCardForm, String text);

    BaseResponse<Object> getPublicKeyBrainTree(String json, String language);

    /**
     * This call and several after it take the URL as an argument, so the caller chooses the
     * endpoint.
     */
    BaseResponse<CreateOrderResponse> createOrder(String url, Ride order);

    BaseResponse<CancelOrderResponse> cancelOrder(String url, int orderId);

    /**
     * The first parameter is a String named orders, while orderId is an int.
     */
    BaseResponse<RoutingStatusResponse> routingStatus(String orders, int orderId);

    BaseResponse<Object> sendFeedback(String url, int orderId, int grade, boolean emailMonthlyReport, String feedbackText);

    BaseResponse<Object> sendCancellationReason(String url, int orderId, int cancellationReason);

    BaseResponse<Object> getWalkingPath(String orderInformation, LatLng pick, LatLng drop);

    BaseResponse<Object> getLocationTaxiByIds(String orderInformation, boolean pickup);

    /**
     * Four int parameters in a row: viewDimension2, divisionId, radius and limit.
     */
    BaseResponse<Object> getNearbyTaxi(LatLng mapCenter, int viewDimension2, int divisionId, int radius, int limit);

    BaseResponse<Object> sendMessageToDriver(String url, int orderId, int messageToDriver);

    BaseResponse<Object> sendBusinessPromotion(String validationData, String selectedCountry, String userData, String running);

    /**
     * The body is a boxed Boolean, null until set, so unboxing it unchecked can throw.
     */
    BaseResponse<Boolean> autopayUpdateRideRequest(String version, int interval, String settings, int rideId);

    BaseResponse<Boolean> autopayUpdateRequest(String settings, boolean autopay, int orderId);

    BaseResponse<Object> sendOrderRating(String url, int orderId, int rating);

    /**
     * The body is a Bundle rather than a model type.
     */
    BaseResponse<Bundle> registerUser(String subUrl, String phone, int nationalPhoneLength, String userId);

    BaseResponse<Boolean> sendFreeWifiAccepted(String settings, String phone);

    BaseResponse<List<TourSettings>> updateTourPages(String sessionId);

    BaseResponse<Object> updateUserAddressLocal(String sessionId, String dropAddr);

    BaseResponse<UnreportedReward> unreportedReward(String login);

    BaseResponse<Object> updateUser(User currentUser);

    /**
     * Same name as the two updateUser forms above; the extra boolean picks this one.
     */
    BaseResponse<Object> updateUser(User user, boolean withOrders);

    /**
     * A boxed Double body; the same null caution as the Boolean calls applies.
     */
    BaseResponse<Double> getUserBalance(String sessionId);

    BaseResponse<CreditCardsResponse> getCreditCards(String sessionId);

    /**
     * The only call here with no parameters.
     */
    BaseResponse<JSONArray> getCreditCardsFraud();

    BaseResponse<Object> deleteCreditCard(String sessionId, String token);

    BaseResponse<Object> registerCard(String url, String cardNumber, String cardExpiry, String nameOnCard);

    BaseResponse<OutstandingBalance> outstandingBalance(String url);

    BaseResponse<Payment> getPaymentDetails(String url, int orderId);

    BaseResponse<Object> rejectPayment(String url, int orderId);

    /**
     * userVat is a float, while coordinates elsewhere are double.
     */
    BaseResponse<Object> approvePayment(String url, int orderId, String settings, String email, float userVat);

    BaseResponse<LoyaltyStatusResponse> updateLoyaltyStatuses(String sessionId);

    BaseResponse<Object> reportDivisionPromoDismiss(String sessionId, int divisionId);

    BaseResponse<Object> changePhoneNumberSendConfirmation(String sessionId, String phoneNumber);

    BaseResponse<Object> confirmAndChangePhoneNumber(String sessionId, String phoneNumber, String securityCode);

    BaseResponse<InviteFriendsInfo> inviteFriendsInfo(String sessionId);

    BaseResponse<Object> getLinePeta(String userId, Geocode sourcePlace, Geocode destPlace, int idDivision, int getLinePetaRepeatCount);

    /**
     * Has the same signature as getToAirportFixCharges below, so only the method name tells the
     * two directions apart.
     */
    BaseResponse<AirportFixPriceHolder> getFromAirportFixCharges(String version, double fromLat, double fromLng, boolean roundTrip);

    BaseResponse<AirportFixPriceHolder> getToAirportFixCharges(String version, double fromLat, double fromLng, boolean roundTrip);

    /**
     * The street-hail calls take orderId as a String, while the ride calls above take it as an
     * int.
     */
    BaseResponse<InviteDriverResponse> streetHailCreate(String sessionId, String start, String end);

    BaseResponse<InviteDriversResponse> streetHailGetDrivers(String sessionId, LatLng location);

    BaseResponse<InviteDriverConnectionStatusResponse> streetHailPooling(String sessionId, String orderId);

    BaseResponse<Object> streetHailCancel(String sessionId, String orderId);

    /**
     * Keyed by userPhone and hailId rather than a session id.
     */
    BaseResponse<Object> streetHailConfirmation(String userPhone, String hailId, boolean isApproved);

    BaseResponse<Object> updateGCMToken(String userPhone, String pushToken);

    /**
     * The ids that the ad and attribution services gave this install. "PARAM_DONT_SEND" stands for
     * a value that is not to be sent this time.
     */
    BaseResponse<Object> updateAdxIds(String userPhone, String singularId, String googleAdvertisingId, String nowAuthCode, String appsflyerId, String facebookId);

    BaseResponse<Object> optOutFixedPrice(String sessionId, int id, boolean flag);

    /**
     * The body is an ArrayList rather than a List, so implementations and callers are tied to that
     * class.
     */
    BaseResponse<ArrayList<Geocode>> validateGoogleGeocodeing(String result, SearchConfiguration config, boolean setFullAddress);

    BaseResponse<ArrayList<Geocode>> searchGoogleGeocodeWithText(String version, SearchConfiguration config);

    BaseResponse<ArrayList<Geocode>> searchFoursquare(String version, SearchConfiguration config, double latitude, double longitude);

    BaseResponse<ArrayList<Geocode>> searchCcPoiSearch(String version, String countryCode, int divisionId, SearchConfiguration config, double latitude, double longitude);

    /**
     * Latitude and longitude come first here and in reverseGeocoding, but last in the search calls
     * around them.
     */
    BaseResponse<Geocode> intersectionsGeocoding(double latitude, double longitude, SearchConfiguration config);

    BaseResponse<ArrayList<Geocode>> searchPostCode(String result, SearchConfiguration config);

    BaseResponse<ArrayList<Geocode>> searchGoogleTextSearch(String fields, SearchConfiguration config, double latitude, double longitude);

    BaseResponse<ArrayList<Geocode>> searchGoogleNearbySearch(String fields, SearchConfiguration config, double latitude, double longitude);

    /**
     * Returns a single Geocode, while the other Google search calls return a list.
     */
    BaseResponse<Geocode> searchGoogleDetailsSearch(String fields, String query, SearchConfiguration config);

    BaseResponse<Geocode> reverseGeocoding(double latitude, double longitude, SearchConfiguration config);

    BaseResponse<ArrayList<Geocode>> searchGoogleAutocompleteSearch(String fields, SearchConfiguration config, double latitude, double longitude);

    BaseResponse<SplitFareParticipantsHolder> splitFareStatus(String sessionId, int splitFareId);

    /**
     * invitedIds is an ArrayList of String ids.
     */
    BaseResponse<SplitFareParticipantsHolder> splitFareInvite(String sessionId, int splitFareId, ArrayList<String> invitedIds);

    BaseResponse<SplitFareParticipantsHolder> splitFareCancel(String sessionId, int splitFareId, String cancelledParticipantId);

    /**
     * Returns Object, while accept, invite, cancel and status return a
     * SplitFareParticipantsHolder.
     */
    BaseResponse<Object> splitFareReject(String sessionId, int splitFareId);

    BaseResponse<SplitFareParticipantsHolder> splitFareAccept(String sessionId, int splitFareId);

    BaseResponse<PendingInviteListHolder> getPendingInviteList(String sessionId);

    /**
     * The contacts are passed as one JSON string rather than a list.
     */
    BaseResponse<PendingInviteListHolder> sendInvitedContacts(String sessionId, String friendsJsonList);
}
