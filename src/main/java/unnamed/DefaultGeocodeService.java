/*
 * Each method turns its arguments into a resource and an optional JSON body, then hands both to
 * ServiceResponse.call with a method code and a JsonResultParser. The resource is either a server
 * path that names the account or an address-search url built by searchUrl. The parser decides what
 * the response carries: parse reads a successful answer and parseEmpty reads the error answer.
 * Parsers are nested classes at the end, anonymous ones at the call site, or old-generation
 * IJsonParsers wrapped by adapt. The service keeps no state; the user phone and country code come
 * from ApplicationSettings on every call.
 */
package unnamed;

import androidx.collection.ArrayMap;
import com.veldevia.android.legacy.model.IntersectionGeocode;
import static unnamed.ServiceResponse.call;
import static unnamed.ServiceResponse.path;

import com.veldevia.android.api.parsers.IJsonParser;
import com.veldevia.android.api.parsers.RoutingStatusParser;
import com.veldevia.android.api.parsers.ZoozPrepareParser;
import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.legacy.model.CancelOrderResponse;
import com.veldevia.android.legacy.model.Coupon;
import com.veldevia.android.legacy.model.CreateOrderResponse;
import com.veldevia.android.legacy.model.CreditCard;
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
import com.veldevia.android.legacy.settings.ApplicationSettings;
import com.veldevia.android.model.RoutingStatusResponse;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The legacy server calls of GeocodeService, run synchronously through ApiResponseParser (with the
 * user's auth headers) and handed back as ServiceResponses. Server calls name the account by the
 * user token (the phone) in the path; the address searches go to the url template of their
 * SearchConfiguration (its source), with "[QUERY]", "[LAT", "LNG]" and "[SETTINGS]" filled in.
 */
public class DefaultGeocodeService implements GeocodeService {

    /**
     * Request method codes passed to call as its second argument, next to each path or url.
     */
    private static final int GET = 1;
    private static final int POST = 2;
    private static final int PATCH = 3;

    /**
     * Form-encodes one value for a url in UTF-8. A null value becomes an empty string, so "a b&c"
     * gives "a+b%26c" and null gives "".
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // The value then goes unencoded, and a null value stays null.
            return value;
        }
    }

    /** The old generation's parsers read the same answers; parseError gives the error data. */
    private static JsonResultParser adapt(final IJsonParser parser) {
        // The wrapper holds only the old parser, so each call site wraps a new instance.
        return new JsonResultParser() {
            @Override
            public Object parse(JSONObject json) throws JSONException, ApiException {
                // Whatever the old parser returns or throws reaches call unchanged.
                return parser.parse(json);
            }

            @Override
            public Object parseEmpty(JSONObject json) throws JSONException, ApiException {
                return parser.parseError(json);
            }
        };
    }

    /**
     * The server's point shape uses "lon" rather than "lng". The coupon location and the
     * price-by-location origin and destination share this shape.
     */
    private static JSONObject point(double latitude, double longitude) {
        return JsonBuilder.create().put("lat", latitude).put("lon", longitude).build();
    }

    /**
     * A null geocode gives null rather than an empty object. Callers hand the result to putOpt,
     * which can then leave out the origin, destination or favorite address.
     */
    private static JSONObject geocodeJson(Geocode geocode) {
        if (geocode == null) {
            return null;
        }
        // The effective position may be absent, and then lat and lon go to putOpt as null just
        // like any missing text field.
        LatLng latLng = geocode.getEffectiveLatLng();
        return JsonBuilder.create()
                .putOpt("lat", latLng == null ? null : latLng.latitude)
                .putOpt("lon", latLng == null ? null : latLng.longitude)
                .putOpt("full_address", geocode.getFullAddress())
                .putOpt("street", geocode.getStreet())
                .putOpt("house", geocode.getHouse())
                .putOpt("city", geocode.getCity())
                .putOpt("zip", geocode.getZip())
                .putOpt("country_code", geocode.getCountryCode())
                .putOpt("poi_name", geocode.getPoiName())
                .build();
    }

    /**
     * A favorite is its address JSON plus its name and favorite type. The favorite must not be
     * null, because the address object is extended in place.
     */
    private static JSONObject favoriteJson(FavoriteGeocode favorite) {
        JSONObject json = geocodeJson(favorite);
        try {
            // JSONObject.putOpt skips a null name, so an unnamed favorite is sent without the key.
            json.putOpt("name", favorite.getName());
            json.put("type", favorite.getFavoriteType());
        } catch (JSONException e) {
            // The exception is only printed, so the favorite goes out with the fields set so far.
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Fills the template of the configuration's source. For example,
     * "q=[QUERY]&at=[LAT,LNG]&c=[SETTINGS]" with query "main st", 51.5, -0.12 and country "GB"
     * gives "q=main+st&at=51.5,-0.12&c=gb".
     */
    private static String searchUrl(SearchConfiguration configuration, String query, double latitude, double longitude) {
        // A configuration without a source yields an empty url.
        String url = configuration.getSource() == null ? "" : configuration.getSource();
        // "[LAT" and "LNG]" are replaced separately, so whatever sits between them in the
        // template, such as the comma, stays. Callers without a position pass 0, 0, which fills in
        // "0.0".
        url = url.replace("[LAT", String.valueOf(latitude)).replace("LNG]", String.valueOf(longitude));
        // A null query leaves "[QUERY]" in the url as written, which is what reverseGeocode and
        // getIntersectionGeocode do.
        if (query != null) {
            url = url.replace("[QUERY]", encode(query));
        }
        // Without a country code "[SETTINGS]" stays in the url. With one, it is lower-cased with
        // Locale.US so the result does not depend on the device language.
        String countryCode = ApplicationSettings.getInstance().getCountryCode();
        if (countryCode != null) {
            url = url.replace("[SETTINGS]", countryCode.toLowerCase(Locale.US));
        }
        return url;
    }

    /**
     * Unlike most calls, the account here is the stored user phone, not a token argument. The pin
     * and the location are optional, and the location is nested as a lat/lon point.
     */
    @Override
    public ServiceResponse<Coupon> activateCoupon(String couponCode, String activationPin, LatLng location) {
        JSONObject body = JsonBuilder.create().put("coupon_code", couponCode).putOpt("pin", activationPin)
                .putOpt("location", location == null ? null : point(location.latitude, location.longitude)).build();
        return call(path("server/2_4/phone/{0}/coupons/activate", ApplicationSettings.getInstance().getUserPhone()), POST,
                body, new CouponParser());
    }

    /**
     * get_data is always sent, with the value the caller gives.
     */
    @Override
    public ServiceResponse<Object> changeCountry(String userToken, String countryCode, boolean getData) {
        return call(path("server/2_4/phone/{0}/change_country", userToken), POST,
                JsonBuilder.create().put("country_code", countryCode).put("get_data", getData).build(), new EmptyResponseParser());
    }

    /**
     * The response carries a string both ways: the answer's "status" on success, and its "error"
     * text otherwise.
     */
    @Override
    public ServiceResponse<String> payDebt(String userToken, String debtId) {
        return call(path("server/3_1/phone/{0}/debts/{1}/pay", userToken, debtId), POST, null, new JsonResponseParser<String>() {
            @Override
            public String parse(JSONObject json) throws JSONException {
                return getString(json, "status");
            }

            @Override
            public Object parseEmpty(JSONObject json) throws JSONException {
                return getString(json, "error");
            }
        });
    }

    /**
     * The ids go as one string exactly as given; this code does not split or check them.
     */
    @Override
    public ServiceResponse<Object> deleteFavorite(String userToken, String favoriteIds) {
        return call(path("server/3_1/phone/{0}/favorites/delete", userToken), POST,
                JsonBuilder.create().put("ids", favoriteIds).build(), new EmptyResponseParser());
    }

    /**
     * A POST with no body; the division is named in the path.
     */
    @Override
    public ServiceResponse<Object> dismissDivisionPopup(String userToken, String divisionId) {
        return call(path("server/2_9/phone/{0}/divisions/{1}/promo_dismiss", userToken, divisionId), POST, null, new EmptyResponseParser());
    }

    /**
     * The configuration goes to the parser, not into the request.
     */
    @Override
    public ServiceResponse<UserFavouritesList> getFavorites(String userToken, SearchConfiguration configuration) {
        return call(path("server/3_1/phone/{0}/favorites", userToken), GET, null, new FavoritesParser(configuration));
    }

    /**
     * Each favorite becomes one element of the "favorites" array, so an empty list sends an empty
     * array. The answer is read with the same parser as getFavorites.
     */
    @Override
    public ServiceResponse<UserFavouritesList> insertFavorites(String userToken, List<FavoriteGeocode> favorites, SearchConfiguration configuration) {
        JSONArray array = new JSONArray();
        for (FavoriteGeocode favorite : favorites) {
            array.put(favoriteJson(favorite));
        }
        return call(path("server/3_1/phone/{0}/favorites/new", userToken), POST,
                JsonBuilder.create().put("favorites", array).build(), new FavoritesParser(configuration));
    }

    /**
     * The favorite's external id names it in the path, and its body has the same shape as an
     * element sent by insertFavorites.
     */
    @Override
    public ServiceResponse<Object> updateFavorite(String userToken, FavoriteGeocode favorite) {
        return call(path("server/3_1/phone/{0}/favorites/{1}/update", userToken, favorite.getExternalId()), POST,
                favoriteJson(favorite), new EmptyResponseParser());
    }

    /**
     * Shares the hide_orders endpoint with hideOrders; the body chooses between all orders and a
     * list of ids.
     */
    @Override
    public ServiceResponse<Object> hideAllOrders(String userToken) {
        return call(path("server/3_0/phone/{0}/hide_orders", userToken), POST,
                JsonBuilder.create().put("all", true).build(), new EmptyResponseParser());
    }

    /**
     * The ids go as one string under "order_ids", unchanged.
     */
    @Override
    public ServiceResponse<Object> hideOrders(String userToken, String rideIds) {
        return call(path("server/3_0/phone/{0}/hide_orders", userToken), POST,
                JsonBuilder.create().put("order_ids", rideIds).build(), new EmptyResponseParser());
    }

    /**
     * A GET with no body; the whole answer is read by OutstandingBalanceParser.
     */
    @Override
    public ServiceResponse<OutstandingBalance> getOutstandingBalance(String userToken) {
        return call(path("server/3_1/phone/{0}/debts", userToken), GET, null, new OutstandingBalanceParser());
    }

    /**
     * The body has the same fields as createOrder plus routing_info. Absent pickup, destination,
     * pickup area or routing info go to putOpt as null.
     */
    @Override
    public ServiceResponse<PriceCommunicationOrderConfirmationEntity> getPriceConfirmation(String userToken, Ride ride, MandatoryPickupArea pickupArea, String routingInfo) {
        JSONObject body = JsonBuilder.create()
                .putOpt("origin", geocodeJson(ride.getPickupLocation()))
                .putOpt("destination", geocodeJson(ride.getDestinationLocation()))
                .putOpt("payment_type", ride.getPaymentMethodType())
                .putOpt("pickup_area_id", pickupArea == null ? null : pickupArea.getId())
                .putOpt("routing_info", routingInfo)
                .build();
        return call(path("server/3_1/phone/{0}/price_communication", userToken), POST, body, new PriceCommunicationParser());
    }

    /**
     * The price request for bare coordinates: each end is a lat/lon point. The address and the
     * chosen time are added only when the caller has them.
     */
    @Override
    public ServiceResponse<PriceCommunicationOrderConfirmationEntity> getPriceConfirmationByLocation(String userToken,
            double originLatitude, double originLongitude, double destinationLatitude, double destinationLongitude,
            long pickupTimeSeconds, boolean hasPickupTime, String paymentType, boolean isShared,
            String originAddress, String destinationAddress, String rideType, String routingInfo) {
        JSONObject origin = point(originLatitude, originLongitude);
        JSONObject destination = point(destinationLatitude, destinationLongitude);
        // JSONObject.putOpt leaves out a null address, so an end without text is sent as
        // coordinates only.
        try {
            origin.putOpt("full_address", originAddress);
            destination.putOpt("full_address", destinationAddress);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject body = JsonBuilder.create()
                .put("origin", origin)
                .put("destination", destination)
                // Without a chosen pickup time the ride is for now, and no time is sent.
                .putOpt("scheduled_at", hasPickupTime ? pickupTimeSeconds : null)
                .putOpt("payment_type", paymentType)
                .put("shared", isShared)
                .putOpt("ride_type", rideType)
                .putOpt("routing_info", routingInfo)
                .build();
        return call(path("server/3_1/phone/{0}/price_communication", userToken), POST, body, new PriceCommunicationParser());
    }

    /**
     * The response data is a List of String, one per array item; the error answer gives null.
     */
    @Override
    public ServiceResponse<Object> getReference(String userToken, String referenceId) {
        return call(path("server/2_4/phone/{0}/bill_to/{1}", userToken, referenceId), GET, null, new JsonResponseParser<Object>() {
            @Override
            public Object parse(JSONObject json) throws JSONException {
                // The references come as a bare array, which ApiResponseParser wraps as "array".
                JSONArray array = optJsonArray(json, "array");
                // A missing array yields an empty list rather than null, so callers can tell no
                // references from a failed call.
                List<String> references = new ArrayList<>();
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        references.add(array.optString(i));
                    }
                }
                return references;
            }

            @Override
            public Object parseEmpty(JSONObject json) throws JSONException {
                return null;
            }
        });
    }

    /**
     * The email is optional, and the answer is read by the old generation's ZoozPrepareParser.
     */
    @Override
    public ServiceResponse<ZoozPrepareResult> prepareZoozPayment(String userToken, String email) {
        return call(path("server/3_5/phone/{0}/credit_cards/prepare", userToken), POST,
                JsonBuilder.create().putOpt("email", email).build(), adapt(new ZoozPrepareParser()));
    }

    /**
     * last_four_digits, token, expiration and business are always sent. Brand, holder name,
     * company, bin and card hash are optional. The answer lists the user's cards again, as read by
     * CardsParser.
     */
    @Override
    public ServiceResponse<CreditCardsResponse> addCreditCard(String userToken, String lastFourDigits, String paymentMethodToken,
            String expiration, String cardType, String cardHolderName, String companyId, String bin, String cardHash,
            boolean business) {
        JSONObject body = JsonBuilder.create()
                .put("last_four_digits", lastFourDigits)
                .put("token", paymentMethodToken)
                .put("expiration", expiration)
                .putOpt("brand", cardType)
                .putOpt("holder_name", cardHolderName)
                .putOpt("company_id", companyId)
                .putOpt("bin", bin)
                .putOpt("card_hash", cardHash)
                .put("business", business)
                .build();
        return call(path("server/3_5/phone/{0}/credit_cards/save", userToken), POST, body, new CardsParser());
    }

    /**
     * Reverse geocoding runs the search url with no query, so only the coordinates and country are
     * filled in. It reuses the search-results parser and keeps only its first result.
     */
    @Override
    public ServiceResponse<ReverseGeocodingGeocode> reverseGeocode(double latitude, double longitude, final SearchConfiguration configuration) {
        final GeocodeSearchParser results = new GeocodeSearchParser(configuration);
        return call(searchUrl(configuration, null, latitude, longitude), GET, null, new JsonResponseParser<ReverseGeocodingGeocode>() {
            @Override
            public ReverseGeocodingGeocode parse(JSONObject json) throws JSONException, ApiException {
                ArrayList<Geocode> geocodes = (ArrayList<Geocode>) results.parse(json);
                // No results is not an error: the response then carries null data.
                if (geocodes == null || geocodes.isEmpty()) {
                    return null;
                }
                ReverseGeocodingGeocode reverse = new ReverseGeocodingGeocode();
                reverse.setGeocode(geocodes.get(0));
                return reverse;
            }

            @Override
            public Object parseEmpty(JSONObject json) throws JSONException {
                return null;
            }
        });
    }

    /**
     * The route id is filled into the path, and the old RoutingStatusParser reads the answer.
     */
    @Override
    public ServiceResponse<RoutingStatusResponse> getRoutingStatus(String userToken, int routeId) {
        return call(path("server/3_1/phone/{0}/orders/{1}/routing_status", userToken, routeId), GET, null, adapt(new RoutingStatusParser()));
    }

    /**
     * Unlike the url-template searches, this one is a POST to the server with the text, radius and
     * position in the body.
     */
    @Override
    public ServiceResponse<ArrayList<Geocode>> searchCcPoiAddress(String userToken, String searchTerm, int radius, SearchConfiguration configuration, double latitude, double longitude) {
        JSONObject body = JsonBuilder.create().put("text", searchTerm).put("radius", radius)
                .put("lat", latitude).put("lon", longitude).build();
        return call(path("server/3_1/phone/{0}/locations/search_cc_pois", userToken), POST, body, new GeocodeParser2(configuration));
    }

    /**
     * Same url builder as autocompleteAddress; only the parser that reads the answer differs.
     */
    @Override
    public ServiceResponse<ArrayList<Geocode>> searchFoursquareAddress(String searchTerm, SearchConfiguration configuration, double latitude, double longitude) {
        return call(searchUrl(configuration, searchTerm, latitude, longitude), GET, null, new GeocodePlacesParser(configuration));
    }

    /**
     * Autocomplete results are read by JsonResponseGeocodeParser, which gets the configuration.
     */
    @Override
    public ServiceResponse<ArrayList<Geocode>> autocompleteAddress(String query, SearchConfiguration configuration, double latitude, double longitude) {
        return call(searchUrl(configuration, query, latitude, longitude), GET, null, new JsonResponseGeocodeParser(configuration));
    }

    /** The place details answer: one Google result under "result". */
    private static JsonResultParser detailsParser(final SearchConfiguration configuration) {
        // An answer without "result" gives null data rather than an error.
        return new JsonResponseParser<Geocode>() {
            @Override
            public Geocode parse(JSONObject json) throws JSONException, ApiException {
                JSONObject result = optJsonObject(json, "result");
                return result == null ? null : new GoogleGeocodeParser(configuration, false, null).parse(result);
            }

            @Override
            public Object parseEmpty(JSONObject json) throws JSONException {
                return null;
            }
        };
    }

    /**
     * The place id fills both "[QUERY]" and "[PLACE_ID]", so the template may use either. The
     * position is 0, 0, and a null session token encodes to an empty string.
     */
    @Override
    public ServiceResponse<Geocode> getPlaceDetails(String placeId, String sessionToken, SearchConfiguration configuration) {
        String url = searchUrl(configuration, placeId, 0, 0).replace("[PLACE_ID]", encode(placeId))
                .replace("[SESSION_TOKEN]", encode(sessionToken));
        return call(url, GET, null, detailsParser(configuration));
    }

    /**
     * The text fills "[QUERY]" and the session token fills "[SESSION_TOKEN]"; the answer is read
     * like getPlaceDetails.
     */
    @Override
    public ServiceResponse<Geocode> getDetailsByText(String text, String sessionToken, SearchConfiguration configuration) {
        String url = searchUrl(configuration, text, 0, 0).replace("[SESSION_TOKEN]", encode(sessionToken));
        return call(url, GET, null, detailsParser(configuration));
    }

    /**
     * A text geocode has no position, so "[LAT" and "LNG]" are filled with "0.0".
     */
    @Override
    public ServiceResponse<ArrayList<Geocode>> geocodeText(String query, SearchConfiguration configuration) {
        return call(searchUrl(configuration, query, 0, 0), GET, null, new GeocodeSearchParser(configuration));
    }

    /**
     * searchNearby and textSearch build the same url and use the same parser; which search runs
     * depends only on the configuration's template.
     */
    @Override
    public ServiceResponse<ArrayList<Geocode>> searchNearby(String query, SearchConfiguration configuration, double latitude, double longitude) {
        return call(searchUrl(configuration, query, latitude, longitude), GET, null, new GeocodePlacesParser(configuration));
    }

    @Override
    public ServiceResponse<ArrayList<Geocode>> textSearch(String query, SearchConfiguration configuration, double latitude, double longitude) {
        return call(searchUrl(configuration, query, latitude, longitude), GET, null, new GeocodePlacesParser(configuration));
    }

    /**
     * The post code is the query, with no position.
     */
    @Override
    public ServiceResponse<ArrayList<Geocode>> searchPostCode(String postCode, SearchConfiguration configuration) {
        return call(searchUrl(configuration, postCode, 0, 0), GET, null, new GeocodeSearchParser(configuration));
    }

    /**
     * For example, a strict post-code check for "nw1" against results with zips "NW1 6XE" and "N1
     * 9GU" keeps only the first. A non-strict check returns every result.
     */
    @Override
    public ServiceResponse<ArrayList<Geocode>> validateAddress(String query, SearchConfiguration configuration, boolean strictMatch, final boolean isPostCode) {
        final GeocodeSearchParser results = new GeocodeSearchParser(configuration);
        final String asked = query;
        final boolean strict = strictMatch;
        return call(searchUrl(configuration, query, 0, 0), GET, null, new JsonResponseParser<ArrayList<Geocode>>() {
            @Override
            public ArrayList<Geocode> parse(JSONObject json) throws JSONException, ApiException {
                ArrayList<Geocode> geocodes = (ArrayList<Geocode>) results.parse(json);
                // Null results stay null, and a strict check with no match returns an empty list,
                // so callers can tell the two apart.
                if (!strict || geocodes == null) {
                    return geocodes;
                }
                // A strict match keeps only the results that carry what was asked for: the post
                // code itself, or the full text in the address.
                ArrayList<Geocode> matching = new ArrayList<>();
                for (Geocode geocode : geocodes) {
                    String value = isPostCode ? geocode.getZip() : geocode.getFullAddress();
                    // Both sides are lower-cased with Locale.US, so the match ignores case; the
                    // asked text may sit anywhere in the value.
                    if (value != null && value.toLowerCase(Locale.US).contains(asked.toLowerCase(Locale.US))) {
                        matching.add(geocode);
                    }
                }
                return matching;
            }

            @Override
            public Object parseEmpty(JSONObject json) throws JSONException {
                return null;
            }
        });
    }

    /**
     * The account comes from the stored user phone. promo_code and session_token are optional,
     * while business_id and phone are always sent.
     */
    @Override
    public ServiceResponse<Object> sendBusinessPromotion(String businessId, String phoneNumber, String promoCode, String sessionToken) {
        JSONObject body = JsonBuilder.create().put("business_id", businessId).put("phone", phoneNumber)
                .putOpt("promo_code", promoCode).putOpt("session_token", sessionToken).build();
        return call(path("server/2_4/phone/{0}/business_promotion", ApplicationSettings.getInstance().getUserPhone()), POST, body,
                new EmptyResponseParser());
    }

    /**
     * The response carries TRUE on success and FALSE on an error answer, never null.
     */
    @Override
    public ServiceResponse<Boolean> acceptWifi(String ssid, String password) {
        JSONObject body = JsonBuilder.create().put("ssid", ssid).putOpt("password", password).build();
        return call(path("server/2_4/phone/{0}/free_wifi_accepted", ApplicationSettings.getInstance().getUserPhone()), POST, body,
                new JsonResponseParser<Boolean>() {
                    @Override
                    public Boolean parse(JSONObject json) throws JSONException {
                        // An answer without an error is the acceptance.
                        return Boolean.TRUE;
                    }

                    @Override
                    public Object parseEmpty(JSONObject json) throws JSONException {
                        return Boolean.FALSE;
                    }
                });
    }

    /**
     * Sends the same origin, destination, payment type and pickup area as getPriceConfirmation,
     * without routing info, to a newer API path.
     */
    @Override
    public ServiceResponse<CreateOrderResponse> createOrder(String userToken, Ride ride, MandatoryPickupArea pickupArea) {
        JSONObject body = JsonBuilder.create()
                .putOpt("origin", geocodeJson(ride.getPickupLocation()))
                .putOpt("destination", geocodeJson(ride.getDestinationLocation()))
                .putOpt("payment_type", ride.getPaymentMethodType())
                .putOpt("pickup_area_id", pickupArea == null ? null : pickupArea.getId())
                .build();
        return call(path("server/3_3/phone/{0}/create_order", userToken), POST, body, new CreateOrderParser());
    }

    @Override
    public ServiceResponse<CancelOrderResponse> cancelOrder(String userToken, int rideId) {
        // No body; the ride id is part of the path.
        return call(path("server/3_0/phone/{0}/orders/{1}/cancel", userToken, rideId), POST, null, new JsonResponseParser<CancelOrderResponse>() {
            @Override
            public CancelOrderResponse parse(JSONObject json) throws JSONException {
                // The answer has the shape of CancelOrderPayload: the pop-up title and message, and
                // whether the rider must add a card.
                CancelOrderResponse response = new CancelOrderResponse();
                // Gson maps the answer's fields onto CancelOrderPayload by name; fields the answer
                // lacks keep the payload's defaults.
                response.loadFrom(new Gson().fromJson(json.toString(), CancelOrderPayload.class));
                return response;
            }

            @Override
            public Object parseEmpty(JSONObject json) throws JSONException {
                return null;
            }
        });
    }

    /**
     * With a status message the path gains an encoded query, so "on way" adds
     * "?status_message=on+way".
     */
    @Override
    public ServiceResponse<Ride> getRide(String userToken, int rideId, String statusMessage) {
        String resource = path("server/3_3/phone/{0}/orders/{1}", userToken, rideId);
        if (statusMessage != null) {
            resource += "?status_message=" + encode(statusMessage);
        }
        return call(resource, GET, null, new RideJsonParser());
    }

    /**
     * An empty polling url counts as none, so the default orders path is used.
     */
    @Override
    public ServiceResponse<Ride> fetchRide(String userPhone, int rideId, String pollingUrl) {
        // The ride's own polling url wins when the server gave one.
        String resource = pollingUrl != null && !pollingUrl.isEmpty()
                ? pollingUrl : path("server/3_3/phone/{0}/orders/{1}", userPhone, rideId);
        return call(resource, GET, null, new RideJsonParser());
    }

    /**
     * The intersection nearest to a point, from the search url of the configuration; null data
     * when the answer has no "intersection".
     */
    @Override
    public ServiceResponse<Geocode> getIntersectionGeocode(double latitude, double longitude, SearchConfiguration configuration) {
        // An answer without "intersection" gives null data, not an error.
        return call(searchUrl(configuration, null, latitude, longitude), GET, null, new JsonResponseParser<Geocode>() {
            @Override
            public Geocode parse(JSONObject json) throws JSONException {
                if (!json.has("intersection")) {
                    return null;
                }
                JSONObject intersection = json.getJSONObject("intersection");
                // The intersection is marked as a POI. Its position comes from "lat" and "lng"
                // (not "lon"), and the two streets are kept apart.
                IntersectionGeocode geocode = new IntersectionGeocode();
                geocode.setPoi(true);
                geocode.setCountryCode(getString(intersection, "countryCode"));
                geocode.setCity(getString(intersection, "placename"));
                geocode.setLatitude(getDoubleOrZero(intersection, "lat"));
                geocode.setLongitude(getDoubleOrZero(intersection, "lng"));
                geocode.setFirstStreet(getString(intersection, "street1"));
                geocode.setSecondStreet(getString(intersection, "street2"));
                return geocode;
            }

            @Override
            public Object parseEmpty(JSONObject json) throws JSONException {
                return null;
            }
        });
    }

    /** The positions of the given drivers (comma separated ids) and of the ride's driver, with their routes when asked. */
    @Override
    public ServiceResponse<Object> getTaxiLocations(String driverIds, boolean withRoute, long rideId) {
        // The driver ids are encoded as one value, so "12,34" is sent as "12%2C34". The ride id
        // and the route flag are filled into the query.
        return call(path("api/v2/drivers/locations?driver_ids={0}&order_ids={1}&route={2}", encode(driverIds), rideId, withRoute),
                GET, null, adapt(new com.veldevia.android.api.parsers.TaxiLocationParser()));
    }

    /**
     * opt_out is always sent, so one call both opts out and opts back in.
     */
    @Override
    public ServiceResponse<Object> optOutFixedPrice(String userToken, long rideId, boolean optOut) {
        return call(path("server/3_1/phone/{0}/orders/{1}/opt_out_fix_price", userToken, rideId), POST,
                JsonBuilder.create().put("opt_out", optOut).build(), new EmptyResponseParser());
    }

    /**
     * The pickup ETA (minutes, an Integer) of a line for the passengers. The first argument is the
     * server's base url, which every call's RequestInfo puts in front of the path already.
     */
    @Override
    public ServiceResponse<Object> getPetaLine(String baseUrl, Geocode origin, Geocode destination, int passengers, int lineId) {
        // The account is the stored user phone, and the line id is in the path. Missing origin or
        // destination go to putOpt as null.
        JSONObject body = JsonBuilder.create().putOpt("origin", geocodeJson(origin))
                .putOpt("destination", geocodeJson(destination)).put("passengers", passengers).build();
        return call(path("server/3_1/phone/{0}/lines/{1}/eta", ApplicationSettings.getInstance().getUserPhone(), lineId), POST,
                body, adapt(new com.veldevia.android.api.parsers.PetaLineResponseParser()));
    }

    /** The directions between two points for the mode ("walking"): a WalkingPathResponse. */
    @Override
    public ServiceResponse<Object> getPath(String mode, LatLng origin, LatLng destination) {
        // Each point is written as "lat,lng"; the mode is placed in the query without encoding.
        return call(path("api/v1/directions?mode={0}&origin={1},{2}&destination={3},{4}", mode,
                origin.latitude, origin.longitude, destination.latitude, destination.longitude), GET, null,
                adapt(new com.veldevia.android.api.parsers.WalkingPathResponseParser()));
    }

    /** Moves the destination of a ride; the answer is the ride's new fixed price, if it has one. */
    public ServiceResponse<Object> updateDestination(String userToken, long rideId, Geocode destination) {
        // A null destination goes to putOpt as null, and the old UpdateDestinationParser reads the
        // answer.
        return call(path("server/3_1/phone/{0}/orders/{1}/update_destination", userToken, rideId), POST,
                JsonBuilder.create().putOpt("destination", geocodeJson(destination)).build(),
                adapt(new com.veldevia.android.api.parsers.UpdateDestinationParser()));
    }

    /** The link that shows the ride to others (its "url"), asked for by the rider's phone. */
    public ServiceResponse<Object> shareRide(long rideId, String userPhone) {
        // No body; the error answer gives null data.
        return call(path("server/3_1/phone/{0}/orders/{1}/share_link", userPhone, rideId), POST, null, new JsonResponseParser<Object>() {
            @Override
            public Object parse(JSONObject json) throws JSONException {
                return getString(json, "url");
            }

            @Override
            public Object parseEmpty(JSONObject json) throws JSONException {
                return null;
            }
        });
    }

    /**
     * The cars near the location, one marker per driver. Each filter given as -1 is left out of
     * the request: the time window (seconds) and the capacity range.
     */
    @Override
    public ServiceResponse<ArrayMap<String, ParseState>> getNearbyTaxis(LatLng location, double durationSeconds, int minCapacity, int maxCapacity, int count, long requestTime) {
        // Each optional filter is appended only when it is not -1. For example, duration 300,
        // capacity -1 to 4, count -1 and time -1 add "&duration=300.0&max_capacity=4". The
        // duration is a double, so it is written with a decimal point.
        StringBuilder url = new StringBuilder(path("api/v2/drivers/nearby?lat={0}&lon={1}", location.latitude, location.longitude));
        if (durationSeconds != -1) {
            url.append("&duration=").append(durationSeconds);
        }
        if (minCapacity != -1) {
            url.append("&min_capacity=").append(minCapacity);
        }
        if (maxCapacity != -1) {
            url.append("&max_capacity=").append(maxCapacity);
        }
        if (count != -1) {
            url.append("&count=").append(count);
        }
        if (requestTime != -1) {
            url.append("&ts=").append(requestTime);
        }
        // The answer is read by UserApiService's NearbyTaxisParser into one entry per driver,
        // keyed by a string.
        return call(url.toString(), GET, null, new UserApiService.NearbyTaxisParser());
    }

    /**
     * The chat token is asked for under the user id on the v1 API. Success wraps the answer's
     * "token" in an LPTokenResponse; the error answer gives null.
     */
    public ServiceResponse<LPTokenResponse> getLPToken(String userId) {
        return call(path("api/v1/phone/{0}/chat/token", userId), GET, null, new JsonResponseParser<LPTokenResponse>() {
            @Override
            public LPTokenResponse parse(JSONObject json) throws JSONException {
                return new LPTokenResponse(getString(json, "token"));
            }

            @Override
            public Object parseEmpty(JSONObject json) throws JSONException {
                return null;
            }
        });
    }

    /**
     * The user's cards under "cards", and the outstanding balance when the answer has one (its
     * "outstanding_balance" sits next to "cards").
     */
    static final class CardsParser extends JsonResponseParser<CreditCardsResponse> {
        /**
         * The balance is read from the same top-level object that holds "cards", not from a nested
         * one.
         */
        @Override
        public CreditCardsResponse parse(JSONObject json) throws JSONException, ApiException {
            CreditCardsResponse response = new CreditCardsResponse();
            if (json.has("outstanding_balance")) {
                response.setOutstandingBalance(new OutstandingBalanceParser().parse(json));
            }
            List<CreditCard> cards = new ArrayList<>();
            // Without "cards" the list is empty. An item that is not an object makes getJSONObject
            // throw, which fails the whole parse.
            JSONArray array = optJsonArray(json, "cards");
            if (array != null) {
                CreditCardParser cardParser = new CreditCardParser();
                for (int i = 0; i < array.length(); i++) {
                    cards.add(cardParser.parse(array.getJSONObject(i)));
                }
            }
            response.setCreditCards(cards);
            return response;
        }

        @Override
        public Object parseEmpty(JSONObject json) throws JSONException {
            return null;
        }
    }

    /** The coupon that an activation answer carries under "new_coupon" (or "data"). */
    private static final class CouponParser extends JsonResponseParser<Coupon> {
        /**
         * Looks for the coupon under "new_coupon", then "data", then the answer itself, so all
         * three answer shapes parse the same way.
         */
        @Override
        public Coupon parse(JSONObject json) throws JSONException {
            JSONObject obj = optJsonObject(json, "new_coupon");
            if (obj == null) {
                obj = optJsonObject(json, "data");
            }
            if (obj == null) {
                obj = json;
            }
            Coupon coupon = new Coupon();
            coupon.setAmount(getString(obj, "amount"));
            coupon.setCouponDescription(getString(obj, "description"));
            // The expiry and valid-from dates are set only when their keys exist, so a missing
            // date keeps the Coupon's own default.
            if (obj.has("expires_at")) {
                coupon.setExpiryDate(getLongOrZero(obj, "expires_at"));
            }
            // -1 marks a numeric amount the answer did not include, so it is not taken for zero.
            coupon.setRemainingAmountNumeric(obj.has("remaining_amount_numeric") ? getDoubleOrZero(obj, "remaining_amount_numeric") : -1);
            coupon.setId(getIntOrZero(obj, "id"));
            coupon.setAmountNumeric(obj.has("amount_numeric") ? getDoubleOrZero(obj, "amount_numeric") : -1);
            coupon.setRemainingAmount(getString(obj, "remaining_amount"));
            if (obj.has("valid_from")) {
                coupon.setValidFromDate(getLongOrZero(obj, "valid_from"));
            }
            coupon.setMinTransactionAmount(getString(obj, "min_transaction_amount"));
            coupon.setMinTransactionAmountNumeric(obj.has("min_transaction_amount_numeric") ? getDoubleOrZero(obj, "min_transaction_amount_numeric") : -1);
            coupon.setMaxAmountPerUsage(getString(obj, "max_amount_per_usage"));
            coupon.setMaxAmountPerUsageNumeric(obj.has("max_amount_per_usage_numeric") ? getDoubleOrZero(obj, "max_amount_per_usage_numeric") : -1);
            // Usage counts and the id come through the OrZero helpers, unlike the -1 numeric
            // amounts.
            coupon.setMaxUsages(getIntOrZero(obj, "max_usages"));
            coupon.setCurrentUsage(getIntOrZero(obj, "current_usage"));
            coupon.setAboutToExpire(getBoolean(obj, "about_to_expire"));
            coupon.setFtr(getBoolean(obj, "ftr"));
            return coupon;
        }

        @Override
        public Object parseEmpty(JSONObject json) throws JSONException {
            // The server's message for a refused coupon travels in the ApiException itself.
            return null;
        }
    }

    /** The price options the rider chooses from before ordering. */
    private static final class PriceCommunicationParser extends JsonResponseParser<PriceCommunicationOrderConfirmationEntity> {
        /**
         * Items of "options" that are not objects are skipped, and a missing array gives an empty
         * list of options.
         */
        @Override
        public PriceCommunicationOrderConfirmationEntity parse(JSONObject json) throws JSONException {
            List<com.veldevia.android.legacy.model.PriceCommunicationOrderOption> options = new ArrayList<>();
            JSONArray array = optJsonArray(json, "options");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    if (item == null) {
                        continue;
                    }
                    com.veldevia.android.legacy.model.PriceCommunicationOrderOption option =
                            new com.veldevia.android.legacy.model.PriceCommunicationOrderOption();
                    option.setTitle(getString(item, "title"));
                    option.setActualPrice(getString(item, "actual_price"));
                    option.setFullPrice(getString(item, "full_price"));
                    option.setIcon(getString(item, "icon"));
                    option.setFixed(getBoolean(item, "is_fixed"));
                    option.setEstimationId(getString(item, "estimation_id"));
                    option.setUseClassForBreakdown(getBoolean(item, "use_class_for_breakdown"));
                    option.setSpecialDiscount(getBoolean(item, "special_discount"));
                    option.setTitleCouponCredit(getString(item, "title_coupon_credit"));
                    option.setTitleCouponNoCredit(getString(item, "title_coupon_no_credit"));
                    option.setTitleCouponCash(getString(item, "title_coupon_cash"));
                    option.setTitleOverride(getString(item, "title_override"));
                    options.add(option);
                }
            }
            // The options come with the discount icon and the group and experiment ids taken from
            // the top level of the answer.
            return new PriceCommunicationOrderConfirmationEntity(options, getString(json, "discount_icon"),
                    getIntOrZero(json, "group_id"), getIntOrZero(json, "experiment_id"));
        }

        @Override
        public Object parseEmpty(JSONObject json) throws JSONException {
            return null;
        }
    }
}
