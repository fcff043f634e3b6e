/*
 * Turns each server operation into a resource string, a method code and a JSON body, and hands
 * them with a response parser to ApiManager.internalCallApi through call(), which wraps them in an
 * ApiFunction. Resources come from path() for account endpoints, from searchUrl() for geocoding
 * templates, or as a url the caller supplies. Bodies come from body(), point() and geocodeJson(),
 * which all drop null values. The class holds no state; it reads the Settings singleton afresh on
 * each call, for the country code and pickup search configuration, and through ApiFunction for the
 * API server url.
 */
package com.veldevia.android.api;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;

import com.veldevia.android.api.parsers.ActivateCouponsParser;
import com.veldevia.android.api.parsers.ActivateResponseParser;
import com.veldevia.android.api.parsers.AirportFixPrices;
import com.veldevia.android.api.parsers.BaseFixedChargeParser;
import com.veldevia.android.api.parsers.BillToListParser;
import com.veldevia.android.api.parsers.CancelOrderFeeResponseParser;
import com.veldevia.android.api.parsers.CardPublicKeyParserBrainTree;
import com.veldevia.android.api.parsers.CardTemplateParser;
import com.veldevia.android.api.parsers.ConfirmAndChangePhoneNumberParser;
import com.veldevia.android.api.parsers.CreateOrderResponseParser;
import com.veldevia.android.api.parsers.CreateSessionResponseParser;
import com.veldevia.android.api.parsers.CreditCardsResponseParser;
import com.veldevia.android.api.parsers.DeleteCardResponseParser;
import com.veldevia.android.api.parsers.DivisionAvailabilityResponseParser;
import com.veldevia.android.api.parsers.EmptyResponseParser;
import com.veldevia.android.api.parsers.GeocodeArrayParser;
import com.veldevia.android.api.parsers.GeocodeAutocompleteArrayParser;
import com.veldevia.android.api.parsers.GeocodeParser;
import com.veldevia.android.api.parsers.GeocodePlacesArrayParser;
import com.veldevia.android.api.parsers.GeocodePoiResponseParser;
import com.veldevia.android.api.parsers.GeocodePostCodeArrayParser;
import com.veldevia.android.api.parsers.GeocodeReferenceParser;
import com.veldevia.android.api.parsers.GeocodeValidationArrayParser;
import com.veldevia.android.api.parsers.GetDriverResponseParser;
import com.veldevia.android.api.parsers.GetFavoritesResponseParser;
import com.veldevia.android.api.parsers.GetLocationsResponseParser;
import com.veldevia.android.api.parsers.GetOrderDetailResponseParser;
import com.veldevia.android.api.parsers.GetOrdersHistoryResponseParser;
import com.veldevia.android.api.parsers.GetServerUrlResponseParser;
import com.veldevia.android.api.parsers.GetUserCouponsParser;
import com.veldevia.android.api.parsers.IJsonParser;
import com.veldevia.android.api.parsers.InterCityTariffsResponse;
import com.veldevia.android.api.parsers.IntersectionResponseParser;
import com.veldevia.android.api.parsers.InviteFriendsInfoParser;
import com.veldevia.android.api.parsers.LoyaltyStatusParser;
import com.veldevia.android.api.parsers.NewCreditCardItemParser;
import com.veldevia.android.api.parsers.OutstandingBalanceParser;
import com.veldevia.android.api.parsers.ParticipantsResponseParser;
import com.veldevia.android.api.parsers.PayDebtParser;
import com.veldevia.android.api.parsers.PaymentDetailsResponseParser;
import com.veldevia.android.api.parsers.PendingInviteListParser;
import com.veldevia.android.api.parsers.PetaLineResponseParser;
import com.veldevia.android.api.parsers.PictureUploaderParser;
import com.veldevia.android.api.parsers.PopupDetailsParser;
import com.veldevia.android.api.parsers.PrepaidBalanceParser;
import com.veldevia.android.api.parsers.RegisterUserResponseParser;
import com.veldevia.android.api.parsers.RoutingStatusParser;
import com.veldevia.android.api.parsers.SaveCardHashParser;
import com.veldevia.android.api.parsers.ShortCodeResponseParser;
import com.veldevia.android.api.parsers.StreetHailConfirmationResponseParser;
import com.veldevia.android.api.parsers.StreetHailInviteDriversResponseParser;
import com.veldevia.android.api.parsers.StreetHailInviteResponseParser;
import com.veldevia.android.api.parsers.StreetHailUpdateResponseParser;
import com.veldevia.android.api.parsers.TaxiLocationParser;
import com.veldevia.android.api.parsers.TourSettingsParser;
import com.veldevia.android.api.parsers.UnreportedRewardParser;
import com.veldevia.android.api.parsers.UpdateDestinationParser;
import com.veldevia.android.api.parsers.WalkingPathResponseParser;
import com.veldevia.android.api.parsers.ZoozPrepareParser;
import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.legacy.model.Country;
import com.veldevia.android.model.ActivateResponse;
import com.veldevia.android.model.AirportFixPriceHolder;
import com.veldevia.android.model.CancelOrderResponse;
import com.veldevia.android.model.Coupon;
import com.veldevia.android.model.CreateOrderResponse;
import com.veldevia.android.model.CreateSessionResponse;
import com.veldevia.android.model.CreditCardsResponse;
import com.veldevia.android.model.DeviceProfile;
import com.veldevia.android.model.DivisionAvailabilityResponse;
import com.veldevia.android.model.Driver;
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
import com.veldevia.android.model.PopupDetails;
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
import com.veldevia.android.settings.Settings;
import com.google.android.gms.maps.model.LatLng;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The old generation's server API: each call builds its resource and JSON body, runs it through
 * ApiManager and hands back what the call's parser made of the answer. The first String of most
 * calls is the user's phone, which names the account in the path ("server/x_y/phone/{phone}/...").
 * The geocoding searches go to the url template of their SearchConfiguration (its source), with
 * the query, the point and the country filled in.
 */
public class ServerApi implements IServerApi {

    /**
     * Each of these codes is stored unchanged in the ApiFunction of a request, and every request
     * in this class passes one of these three.
     */
    private static final int GET = 1;
    private static final int POST = 2;
    private static final int PUT = 3;

    /**
     * A null body stays null, so the request carries no body text; any other body is flattened to
     * its JSON text here. ApiFunction resolves a relative resource against the API server url when
     * it is constructed, so each call uses the url stored in Settings at that moment. A leading
     * slash on the resource is dropped when the stored url already ends with one.
     */
    private static <T> BaseResponse<T> call(String resource, int method, JSONObject body, IJsonParser parser) {
        return ApiManager.internalCallApi(new ApiFunction(resource, method, body == null ? null : body.toString()), parser);
    }

    /**
     * Fills {0}, {1} and so on with each argument's text. A null argument becomes an empty
     * segment, so path("server/2_4/phone/{0}/balance", null) gives "server/2_4/phone//balance".
     * Values are not url-encoded here, so callers that pass free text into a query encode it
     * first. Patterns must contain no apostrophe, because MessageFormat treats single quotes as
     * quoting.
     */
    private static String path(String pattern, Object... args) {
        // Numbers go in as text so that MessageFormat does not group their digits ("1,234").
        Object[] values = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            values[i] = args[i] == null ? "" : String.valueOf(args[i]);
        }
        return MessageFormat.format(pattern, values);
    }

    /**
     * Uses form encoding in UTF-8: a space becomes "+", "&" becomes "%26", and null becomes "". A
     * missing value therefore leaves an empty query parameter rather than the text "null". UTF-8
     * is a charset every Java platform must support, so the fallback that returns the raw value is
     * not expected to run.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /** A JSON body from name/value pairs; null values are left out. */
    private static JSONObject body(Object... pairs) {
        JSONObject json = new JSONObject();
        try {
            // Walks the varargs two at a time as key and value. A trailing key with no value is
            // ignored, and a key that is not a String throws ClassCastException, which the catch
            // does not handle. Values may be nested JSONObjects or JSONArrays, which is how
            // points, addresses and the split-fare lists nest inside a body.
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                // Skipping nulls lets callers pass optional fields unconditionally: body("a", 1,
                // "b", null) yields {"a":1}. Boxed ints, longs and booleans are never null, so
                // those are always sent.
                if (pairs[i + 1] != null) {
                    // The try encloses the whole loop, so a refused value also stops every pair
                    // after it from being added.
                    json.put((String) pairs[i], pairs[i + 1]);
                }
            }
        } catch (JSONException e) {
            // Only a NaN or infinite number is refused; the value is then left out.
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Coordinates go under "lat" and "lon", the same keys that geocodeJson and the coordinate
     * query strings of this class use.
     */
    private static JSONObject point(double lat, double lng) {
        return body("lat", lat, "lon", lng);
    }

    /**
     * A null LatLng gives null, which body() then omits; an order without a destination therefore
     * has no destination_point key at all.
     */
    private static JSONObject point(LatLng latLng) {
        return latLng == null ? null : point(latLng.latitude, latLng.longitude);
    }

    /**
     * Serialises the address fields of a Geocode and leaves out any that are null. A Geocode
     * without a LatLng is sent with no lat or lon at all, rather than with zeros.
     */
    private static JSONObject geocodeJson(Geocode geocode) {
        if (geocode == null) {
            return null;
        }
        LatLng latLng = geocode.getLatLng();
        return body("lat", latLng == null ? null : latLng.latitude,
                "lon", latLng == null ? null : latLng.longitude,
                "full_address", geocode.getFullAddress(),
                "street", geocode.getStreet(),
                "house", geocode.getHouse(),
                "city", geocode.getCity(),
                "zip", geocode.getZip(),
                "country_code", geocode.getCountryCode(),
                "poi_name", geocode.getPoiName(),
                "place_id", geocode.getPlaceId());
    }

    /**
     * The search url of a configuration: "[QUERY]" takes the text, "[LAT" and "LNG]" the point and
     * "[SETTINGS]" the user's country code. Values are url-encoded.
     */
    private static String searchUrl(SearchConfiguration config, String query, double latitude, double longitude) {
        // A configuration with no source yields an empty resource, which ApiFunction then resolves
        // to the API server url itself.
        String url = config.getSource() == null ? "" : config.getSource();
        // Coordinates are written with String.valueOf and are not encoded. A template holding
        // "[LAT,LNG]" with 51.5 and -0.12 becomes "51.5,-0.12", and searches called without a
        // point pass 0, 0 and get "0.0,0.0".
        url = url.replace("[LAT", String.valueOf(latitude)).replace("LNG]", String.valueOf(longitude));
        // A null query leaves "[QUERY]" untouched. reverseGeocoding and intersectionsGeocoding
        // pass null, so only the point is filled into their templates.
        if (query != null) {
            url = url.replace("[QUERY]", encode(query));
        }
        String countryCode = Settings.getInstance().getCountryCode();
        if (countryCode != null) {
            // Locale.US keeps the lowercasing independent of the device language; under a Turkish
            // locale "IT" would lowercase to a dotless "ıt". A null country code leaves
            // "[SETTINGS]" in place.
            url = url.replace("[SETTINGS]", countryCode.toLowerCase(Locale.US));
        }
        return url;
    }

    @Override
    public BaseResponse<Object> changeCountry(String userPhone, String countryCode, boolean getData) {
        // get_data is a boolean and so is always present in the body; only a null country code
        // drops out.
        return call(path("server/2_4/phone/{0}/change_country", userPhone), POST,
                body("country_code", countryCode, "get_data", getData), new EmptyResponseParser());
    }

    @Override
    public BaseResponse<CreateSessionResponse> createSession(String channel, DeviceProfile deviceProps, String language, String countryCode, int applicationId, String appVersion, String pushId) {
        // The device object is built only when a profile is given. A null profile leaves "device"
        // out entirely, while the null fields of a given profile drop out one by one.
        JSONObject device = deviceProps == null ? null : body("type", deviceProps.getDeviceTypeName(),
                "os_version", deviceProps.getDeviceOsVersion(),
                "app_version", deviceProps.getDeviceAppVersion(),
                "token", deviceProps.getDeviceGeneratedToken());
        // The session path puts the channel where the other calls put the user's phone.
        return call(path("server/2_4/phone/{0}/create_session", channel), POST,
                body("device", device, "language", language, "country_code", countryCode,
                        "application_id", applicationId, "app_version", appVersion, "push_id", pushId),
                new CreateSessionResponseParser());
    }

    @Override
    public BaseResponse<ActivateResponse> activateAccount(String userPhone, String confirmationCode) {
        // The confirmation code is the only body field; a null code sends an empty object.
        return call(path("server/2_4/phone/{0}/activate", userPhone), POST,
                body("code", confirmationCode), new ActivateResponseParser());
    }

    @Override
    public BaseResponse<Object> updateUser(String userPhone, boolean isAppToForeground) {
        // Several methods here post to update_user: the foreground flag, the advertising ids, the
        // address language, the push token and the profile. Each sends only its own fields, so one
        // of these calls names none of the others' fields.
        return call(path("server/2_6/phone/{0}/update_user", userPhone), POST,
                body("app_to_foreground", isAppToForeground), new EmptyResponseParser());
    }

    @Override
    public BaseResponse<Object> resendCode(String userPhone, String method) {
        return call(path("server/2_4/phone/{0}/resend_code", userPhone), POST,
                body("method", method), new EmptyResponseParser());
    }

    @Override
    public BaseResponse<Object> updateAdxIds(String userPhone, String androidId, String googleAdvertisingId, boolean isAppInForeground, String application, String versionName, String androidVersionRelease) {
        // This overload reports the app and OS versions together with the foreground flag, to the
        // same update_user endpoint.
        return call(path("server/2_6/phone/{0}/update_user", userPhone), POST,
                body("android_id", androidId, "google_advertising_id", googleAdvertisingId,
                        "app_to_foreground", isAppInForeground, "application", application,
                        "app_version", versionName, "os_version", androidVersionRelease),
                new EmptyResponseParser());
    }

    @Override
    public BaseResponse<Object> updateAdxIds(String userPhone, String singularId, String googleAdvertisingId, String nowAuthCode, String appsflyerId, String facebookId) {
        // The body is built by hand instead of through body(), because body() drops nulls while
        // this call must send a null id explicitly. Passing the text "PARAM_DONT_SEND" is the way
        // to leave an id out entirely.
        String[][] ids = {{"singular_id", singularId}, {"google_advertising_id", googleAdvertisingId},
                {"google_now_auth_code", nowAuthCode}, {"appsflyer_id", appsflyerId}, {"facebook_id", facebookId}};
        JSONObject json = new JSONObject();
        try {
            for (String[] id : ids) {
                // equals is called on the constant, so a null id reaches the put below instead of
                // throwing.
                if (!"PARAM_DONT_SEND".equals(id[1])) {
                    // A null id is sent as JSON null (the user limited ad tracking).
                    json.put(id[0], id[1] == null ? JSONObject.NULL : id[1]);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return call(path("server/2_6/phone/{0}/update_user", userPhone), POST, json, new EmptyResponseParser());
    }

    @Override
    public BaseResponse<Object> appOpenFromReferrer(String userPhone, String referrer) {
        // With a null referrer the body is {}, and the request is still sent.
        return call(path("server/2_4/phone/{0}/app_open", userPhone), POST,
                body("referrer", referrer), new EmptyResponseParser());
    }

    @Override
    public BaseResponse<List<Country>> getServerUrls(String channel, String serverDomain) {
        // The channel goes straight into the query string without passing through path(), so it is
        // encoded here.
        String resource = "server/2_4/phone/get_server_url?channel=" + encode(channel);
        if (serverDomain != null) {
            // The list of servers comes from the entry point, not from a country's API server.
            resource = (serverDomain.endsWith("/") ? serverDomain : serverDomain + "/") + resource;
        }
        return call(resource, GET, null, new GetServerUrlResponseParser());
    }

    @Override
    public BaseResponse<ShortCodeResponse> getShortCodeInfo(String shortCodeBaseUrl, String shortCode, String countryCode) {
        // With no base url, the short code resolves as a path under the API server url. The code
        // and the country code are both encoded, so a null country code is sent as an empty
        // parameter.
        String base = shortCodeBaseUrl == null ? "" : (shortCodeBaseUrl.endsWith("/") ? shortCodeBaseUrl : shortCodeBaseUrl + "/");
        return call(base + encode(shortCode) + "?country_code=" + encode(countryCode), GET, null, new ShortCodeResponseParser());
    }

    @Override
    public BaseResponse<String> payDebts(String userPhone, String cardId) {
        return call(path("server/3_1/phone/{0}/debts/pay", userPhone), POST,
                body("credit_card_id", cardId), new PayDebtParser());
    }

    @Override
    public BaseResponse<SaveCardHashResponse> saveCardHash(String userPhone, String cardId, String cardHash) {
        // The card id goes into the path as it is, without encoding, so it must be text that is
        // valid in a path.
        return call(path("server/3_5/phone/{0}/credit_cards/{1}/hash", userPhone, cardId), POST,
                body("card_hash", cardHash), new SaveCardHashParser());
    }

    @Override
    public BaseResponse<CreditCardsResponse> saveCreditCard(String userPhone, String cardNumber, String cardId, String cardExpiry, String cardBrand, String cardholderName, String companyId, String cardBin, String cardHash) {
        // The JSON keys differ from the parameter names: cardNumber goes out as last_four_digits
        // and cardId as token. Any null field is left out.
        return call(path("server/3_5/phone/{0}/credit_cards/save", userPhone), POST,
                body("last_four_digits", cardNumber, "token", cardId, "expiration", cardExpiry,
                        "brand", cardBrand, "holder_name", cardholderName, "company_id", companyId,
                        "bin", cardBin, "card_hash", cardHash),
                new CreditCardsResponseParser());
    }

    @Override
    public BaseResponse<Object> saveCreditCardUs(String userPhone, String cardNumber, String cvc, String cardExpiry, String cardholderName, String zipCode, String cardHash, String deviceData) {
        // This variant posts to credit_cards/new under card_number and cvv, and reads the answer
        // with NewCreditCardItemParser rather than the card list parser.
        return call(path("server/3_6/phone/{0}/credit_cards/new", userPhone), POST,
                body("card_number", cardNumber, "cvv", cvc, "expiration", cardExpiry,
                        "holder_name", cardholderName, "zip_code", zipCode, "card_hash", cardHash,
                        "device_data", deviceData),
                new NewCreditCardItemParser());
    }

    @Override
    public BaseResponse<DivisionAvailabilityResponse> getDivisionAvailability(String userPhone, LatLng location, long timestamp) {
        // location must be non-null. The timestamp passes through path() as text, so 1700000000000
        // stays a plain run of digits in the query.
        return call(path("server/2_9/phone/{0}/divisions_availability?lat={1}&lon={2}&at={3}", userPhone,
                location.latitude, location.longitude, timestamp), GET, null,
                new DivisionAvailabilityResponseParser());
    }

    @Override
    public BaseResponse<Coupon> activateCoupon(String userPhone, String coupon, LatLng coords) {
        // A null coords value makes point() return null, so the request carries only the coupon
        // code.
        return call(path("server/2_4/phone/{0}/coupons/activate", userPhone), POST,
                body("coupon_code", coupon, "location", point(coords)), new ActivateCouponsParser());
    }

    @Override
    public BaseResponse<FavoritesResponse> getFavorites(String userPhone, SearchConfiguration conf) {
        // The configuration goes to the parser, not to the server; the request itself is a plain
        // GET of the favourites.
        return call(path("server/3_1/phone/{0}/favorites", userPhone), GET, null, new GetFavoritesResponseParser(conf));
    }

    @Override
    public BaseResponse<FavoritesResponse> insertFavorites(String userPhone, List<FavoriteGeocode> favorites, SearchConfiguration conf) {
        return call(path("server/3_1/phone/{0}/favorites/new", userPhone), POST,
                ApiHelper.initParamsFavorite(favorites), new GetFavoritesResponseParser(conf));
    }

    @Override
    public BaseResponse<List<Geocode>> getFavorites(String userPhone) {
        // Uses the pickup screen's search configuration from Settings and flattens the structured
        // answer through favoritesList().
        return favoritesList(getFavorites(userPhone, Settings.getInstance().getPickupScreenConfiguration()));
    }

    @Override
    public BaseResponse<Object> insertFavorites(String userPhone, List<Geocode> favorites) {
        List<FavoriteGeocode> list = new ArrayList<>();
        for (Geocode geocode : favorites) {
            // Plain Geocodes are wrapped in FavoriteGeocode so that ApiHelper.initParamsFavorite
            // receives a single type; items already of that type pass through unchanged.
            list.add(geocode instanceof FavoriteGeocode ? (FavoriteGeocode) geocode : new FavoriteGeocode(geocode));
        }
        return favoritesList(insertFavorites(userPhone, list, Settings.getInstance().getPickupScreenConfiguration()));
    }

    /** The favourites answer with its body as one list: home, work, then the custom ones. */
    @SuppressWarnings("unchecked")
    private static <T> BaseResponse<T> favoritesList(BaseResponse<FavoritesResponse> data) {
        // The HTTP code and throwable are copied, so a failure passes through as it is. The body
        // is set only when a parsed answer exists, so a failed call returns a response with no
        // body.
        BaseResponse<T> response = new BaseResponse<>();
        response.setHttpCode(data.getHttpCode());
        response.setThrowable(data.getThrowable());
        FavoritesResponse body = data.getBody();
        if (body != null) {
            List<Geocode> list = new ArrayList<>();
            // A missing home or work is skipped, not kept as a null slot, so index 0 holds work
            // when there is no home.
            if (body.getHome() != null) {
                list.add(body.getHome());
            }
            if (body.getWork() != null) {
                list.add(body.getWork());
            }
            list.addAll(body.getCustomFavorites());
            // The cast is unchecked: the callers use T as List<Geocode> or as Object, and the list
            // satisfies both.
            response.setBody((T) list);
        }
        return response;
    }

    @Override
    public BaseResponse<Object> getBillToList(String userPhone) {
        return call(path("server/2_4/phone/{0}/bill_to/list", userPhone), GET, null, new BillToListParser());
    }

    @Override
    public BaseResponse<Object> deleteFavorite(String userPhone, String externalIds) {
        // The ids travel as a single string value, in exactly the form the caller gives them.
        return call(path("server/3_1/phone/{0}/favorites/delete", userPhone), POST,
                body("ids", externalIds), new EmptyResponseParser());
    }

    @Override
    public BaseResponse<Object> updateFavorite(String userPhone, FavoriteGeocode model) {
        // The favourite's external id names it in the path, so model must be non-null; the body
        // comes from the same helper that builds inserts.
        return call(path("server/3_1/phone/{0}/favorites/{1}/update", userPhone, model.getExternalId()), POST,
                ApiHelper.initParamsFavorite(model), new EmptyResponseParser());
    }

    @Override
    public BaseResponse<List<Geocode>> getRecentLocations(String userPhone) {
        return call(path("server/3_1/phone/{0}/locations", userPhone), GET, null, new GetLocationsResponseParser());
    }

    @Override
    public BaseResponse<Object> hideOrders(String userPhone, String orders) {
        // hideOrders and hideAllOrders share this endpoint, and the body sets the scope: order_ids
        // for a chosen set, or all=true.
        return call(path("server/3_0/phone/{0}/hide_orders", userPhone), POST,
                body("order_ids", orders), new EmptyResponseParser());
    }

    @Override
    public BaseResponse<Object> hideAllOrders(String userPhone) {
        return call(path("server/3_0/phone/{0}/hide_orders", userPhone), POST,
                body("all", true), new EmptyResponseParser());
    }

    @Override
    public BaseResponse<List<Ride>> getOrdersHistory(String userPhone, int lastOrderId, int type) {
        // lastOrderId and type go into the query as plain digits through path().
        return call(path("server/3_1/phone/{0}/history?last_order_id={1}&type={2}", userPhone, lastOrderId, type),
                GET, null, new GetOrdersHistoryResponseParser());
    }

    @Override
    public BaseResponse<List<Coupon>> getCoupons(String userPhone) {
        return call(path("server/2_4/phone/{0}/coupons", userPhone), GET, null, new GetUserCouponsParser());
    }

    @Override
    public BaseResponse<Ride> getOrderDetail(String userPhone, int orderId) {
        return call(path("server/3_3/phone/{0}/orders/{1}", userPhone, orderId), GET, null, new GetOrderDetailResponseParser());
    }

    @Override
    public BaseResponse<FixPriceEntity> baseFixedCharge(String userPhone, double fromLat, double fromLng, double toLat, double toLng, long time, int divisionId, boolean corporate, String originPostalCode, String destinationPostalCode, String referrer) {
        // Both ends go as nested {lat, lon} objects. The int, long and boolean values are always
        // sent, while a null postal code or referrer is omitted.
        return call(path("server/3_1/phone/{0}/fixed_charge", userPhone), POST,
                body("origin", point(fromLat, fromLng), "destination", point(toLat, toLng),
                        "scheduled_at", time, "division_id", divisionId, "corporate", corporate,
                        "origin_postal_code", originPostalCode, "destination_postal_code", destinationPostalCode,
                        "referrer", referrer),
                new BaseFixedChargeParser());
    }

    @Override
    public BaseResponse<InterCityTariffsHolder> getInterCityTariffs(String userPhone, double fromLat, double fromLng, long at, int divisionId, boolean corporate) {
        // corporate becomes "true" or "false" in the query through String.valueOf, as it does in
        // the airport calls below.
        return call(path("server/3_1/phone/{0}/intercity_tariffs?lat={1}&lon={2}&at={3}&division_id={4}&corporate={5}",
                userPhone, fromLat, fromLng, at, divisionId, corporate), GET, null, new InterCityTariffsResponse());
    }

    @Override
    public BaseResponse<ZoozPrepareResult> prepareZoozCard(String userPhone, String email) {
        return call(path("server/3_5/phone/{0}/credit_cards/prepare", userPhone), POST,
                body("email", email), new ZoozPrepareParser());
    }

    @Override
    public BaseResponse<String> uploadPicture(String userPhone, Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Compresses to JPEG at quality 90, and NO_WRAP keeps the Base64 text on one line inside
        // the JSON string. bitmap must be non-null, and the image is held in memory both as bytes
        // and as text before the request.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return call(path("server/2_4/phone/{0}/upload_user_photo", userPhone), POST,
                body("photo", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)), new PictureUploaderParser());
    }

    @Override
    public BaseResponse<Object> getCardTemplate(String userPhone, String email) {
        // The email is encoded before path() inserts it, so "a+b" goes out as "a%2Bb" instead of
        // being read back as a space.
        return call(path("server/2_4/phone/{0}/card_template?email={1}", userPhone, encode(email)), GET, null, new CardTemplateParser());
    }

    @Override
    public BaseResponse<Object> getPublicKeyBrainTree(String userPhone, String email) {
        return call(path("server/2_4/phone/{0}/card_public_key?email={1}", userPhone, encode(email)), GET, null, new CardPublicKeyParserBrainTree());
    }

    @Override
    public BaseResponse<CreateOrderResponse> createOrder(String userPhone, Ride order) {
        // The pickup and destination are each sent twice: in full with their address fields under
        // origin and destination, and as bare coordinates under origin_point and
        // destination_point. A missing location, or one without a LatLng, drops the matching keys.
        LatLng pickup = order.getPickupLocation() == null ? null : order.getPickupLocation().getLatLng();
        LatLng destination = order.getDestinationLocation() == null ? null : order.getDestinationLocation().getLatLng();
        return call(path("server/3_3/phone/{0}/create_order", userPhone), POST,
                body("origin", geocodeJson(order.getPickupLocation()), "destination", geocodeJson(order.getDestinationLocation()),
                        "origin_point", point(pickup), "destination_point", point(destination)),
                new CreateOrderResponseParser());
    }

    @Override
    public BaseResponse<CancelOrderResponse> cancelOrder(String userPhone, int orderId) {
        // There is no body, so ApiFunction gets null params; the order id in the path is the only
        // input.
        return call(path("server/3_0/phone/{0}/orders/{1}/cancel", userPhone, orderId), POST, null, new CancelOrderFeeResponseParser());
    }

    @Override
    public BaseResponse<RoutingStatusResponse> routingStatus(String userPhone, int orderId) {
        return call(path("server/3_1/phone/{0}/orders/{1}/routing_status", userPhone, orderId), GET, null, new RoutingStatusParser());
    }

    @Override
    public BaseResponse<Object> sendFeedback(String userPhone, int orderId, int grade, boolean emailMonthlyReport, String feedbackText) {
        // grade and the flag are always sent, while a null feedback text just drops "text".
        return call(path("server/2_4/phone/{0}/order/{1}/feedback", userPhone, orderId), POST,
                body("grade", grade, "email_monthly_report", emailMonthlyReport, "text", feedbackText),
                new EmptyResponseParser());
    }

    @Override
    public BaseResponse<Object> sendCancellationReason(String userPhone, int orderId, int cancellationReason) {
        return call(path("server/2_9/phone/{0}/orders/{1}/order_cancellation_reason", userPhone, orderId), POST,
                body("reason_id", cancellationReason), new EmptyResponseParser());
    }

    @Override
    public BaseResponse<Object> getWalkingPath(String mode, LatLng pick, LatLng drop) {
        // This call is not under the phone path. mode and the coordinates go into the query
        // unencoded, the comma between latitude and longitude stays literal, and pick and drop
        // must both be non-null.
        return call(path("api/v1/directions?mode={0}&origin={1},{2}&destination={3},{4}", mode,
                pick.latitude, pick.longitude, drop.latitude, drop.longitude), GET, null, new WalkingPathResponseParser());
    }

    @Override
    public BaseResponse<Object> getLocationTaxiByIds(String ids, boolean withRoute) {
        // ids is encoded as a whole, so "12,34" is sent as "12%2C34"; withRoute becomes "true" or
        // "false".
        return call(path("api/v2/drivers/locations?ids={0}&route={1}", encode(ids), withRoute), GET, null, new TaxiLocationParser());
    }

    @Override
    public BaseResponse<Object> getNearbyTaxi(LatLng mapCenter, int radius, int divisionId, int limit, int orderId) {
        // -1 stands for "not given" in each number and is then left out.
        StringBuilder resource = new StringBuilder(path("api/v2/drivers/nearby?lat={0}&lon={1}", mapCenter.latitude, mapCenter.longitude));
        // With radius 500 and the other three at -1, the query ends in "&radius=500". The ints are
        // appended through StringBuilder, which never groups their digits.
        if (radius != -1) {
            resource.append("&radius=").append(radius);
        }
        if (divisionId != -1) {
            resource.append("&division_id=").append(divisionId);
        }
        if (limit != -1) {
            resource.append("&limit=").append(limit);
        }
        if (orderId != -1) {
            resource.append("&order_id=").append(orderId);
        }
        return call(resource.toString(), GET, null, new TaxiLocationParser());
    }

    @Override
    public BaseResponse<Object> sendMessageToDriver(String userPhone, int orderId, int messageToDriver) {
        // The message is sent as an int code, not as text.
        return call(path("server/2_4/phone/{0}/order/{1}/message_to_driver", userPhone, orderId), POST,
                body("message", messageToDriver), new EmptyResponseParser());
    }

    @Override
    public BaseResponse<Object> sendBusinessPromotion(String userPhone, String companyName, String contactPhone, String contactName) {
        return call(path("server/2_4/phone/{0}/business_promotion", userPhone), POST,
                body("company_name", companyName, "contact_phone", contactPhone, "contact_name", contactName),
                new EmptyResponseParser());
    }

    @Override
    public BaseResponse<Boolean> autopayUpdateRideRequest(String userPhone, int rideId, String cardId, int tip) {
        // PUT is used here, unlike most writes in this class. A null cardId drops credit_card_id,
        // but tip is always sent.
        return call(path("server/3_3/phone/{0}/orders/{1}/autopayment", userPhone, rideId), PUT,
                body("credit_card_id", cardId, "tip", tip), new EmptyResponseParser());
    }

    @Override
    public BaseResponse<Boolean> autopayUpdateRequest(String userPhone, boolean autopay, int tip) {
        return call(path("server/2_4/phone/{0}/auto_payment", userPhone), PUT,
                body("auto_payment", autopay, "tip", tip), new EmptyResponseParser());
    }

    @Override
    public BaseResponse<Object> sendOrderRating(String userPhone, int orderId, int rating) {
        return call(path("server/2_4/phone/{0}/order/{1}/rating", userPhone, orderId), POST,
                body("rating", rating), new EmptyResponseParser());
    }

    @Override
    public BaseResponse<Bundle> registerUser(String userPhone, String countryCode, int selectedCountryCode, String registrationOrigin) {
        // The String countryCode goes out as country_code and the int selectedCountryCode as
        // phone_code; a null origin is omitted.
        return call(path("server/2_4/phone/{0}/register", userPhone), POST,
                body("country_code", countryCode, "phone_code", selectedCountryCode, "origin", registrationOrigin),
                new RegisterUserResponseParser());
    }

    @Override
    public BaseResponse<Boolean> sendFreeWifiAccepted(String userPhone, String rideId) {
        // rideId is a String here, placed in the path as it is, and no body is sent.
        return call(path("server/2_4/phone/{0}/order/{1}/free_wifi_accepted", userPhone, rideId), POST, null, new EmptyResponseParser());
    }

    @Override
    public BaseResponse<List<TourSettings>> updateTourPages(String host) {
        // The host is prepended with no separator added, so it must end with "/" for the path to
        // join correctly. A null host makes this a path under the API server url.
        String base = host == null ? "" : host;
        return call(base + "server/2_4/phone/tour_pages", GET, null, new TourSettingsParser());
    }

    @Override
    public BaseResponse<Object> updateUserAddressLocal(String userPhone, String addressLocal) {
        return call(path("server/2_6/phone/{0}/update_user", userPhone), POST,
                body("address_local", addressLocal), new EmptyResponseParser());
    }

    @Override
    public BaseResponse<UnreportedReward> unreportedReward(String userPhone) {
        return call(path("server/2_6/phone/{0}/invited_friends_unreported_reward", userPhone), GET, null, new UnreportedRewardParser());
    }

    /**
     * Only the profile fields that are non-null are sent; a field without a value is absent from
     * the body, not null.
     */
    private static JSONObject userJson(User user) {
        return body("first_name", user.getFirstName(), "last_name", user.getLastName(), "email", user.getEmail(),
                "notify_prefs", user.getNotifyPrefs(), "birthday", user.getBirthday());
    }

    @Override
    public BaseResponse<Object> updateUser(User currentUser) {
        // The phone in the path comes from the user object itself, so currentUser must carry it.
        return call(path("server/2_6/phone/{0}/update_user", currentUser.getPhone()), POST,
                userJson(currentUser), new EmptyResponseParser());
    }

    @Override
    public BaseResponse<Object> updateUser(User user, boolean withPromo) {
        JSONObject json = userJson(user);
        try {
            // Adds promo to the same profile body. A boolean put cannot be refused, so the catch
            // exists only for the checked exception.
            json.put("promo", withPromo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return call(path("server/2_6/phone/{0}/update_user", user.getPhone()), POST, json, new EmptyResponseParser());
    }

    @Override
    public BaseResponse<Double> getUserBalance(String userPhone) {
        return call(path("server/2_4/phone/{0}/balance", userPhone), GET, null, new PrepaidBalanceParser());
    }

    @Override
    public BaseResponse<CreditCardsResponse> getCreditCards(String userPhone) {
        return call(path("server/3_5/phone/{0}/credit_cards", userPhone), GET, null, new CreditCardsResponseParser());
    }

    @Override
    public BaseResponse<JSONArray> getCreditCardsFraud() {
        // The answer is a bare array of card number prefixes; ApiManager wraps it as {"array": [...]}.
        return call("server/2_4/phone/credit_cards/fraud", GET, null, new IJsonParser() {
            @Override
            public Object parse(JSONObject obj) throws JSONException {
                // optJSONArray returns null for a missing or non-array field, so an answer without
                // "array" yields an empty JSONArray instead of an exception.
                return obj.optJSONArray("array") != null ? obj.getJSONArray("array") : new JSONArray();
            }

            @Override
            public Object parseError(JSONObject obj) {
                // Error answers produce no error object for this call.
                return null;
            }
        });
    }

    @Override
    public BaseResponse<Object> deleteCreditCard(String userPhone, String cardId) {
        return call(path("server/3_4/phone/{0}/credit_cards/{1}/remove", userPhone, cardId), POST, null, new DeleteCardResponseParser());
    }

    @Override
    public BaseResponse<Object> registerCard(String login, String password, String url, String xmlData) {
        // The request goes to the url the caller gives. ApiFunction keeps it unchanged only if it
        // starts with an http or https scheme; otherwise it resolves under the API server url.
        return call(url, POST, body("login", login, "password", password, "xml_data", xmlData), new EmptyResponseParser());
    }

    @Override
    public BaseResponse<OutstandingBalance> outstandingBalance(String userPhone) {
        return call(path("server/3_1/phone/{0}/debts", userPhone), GET, null, new OutstandingBalanceParser());
    }

    @Override
    public BaseResponse<Payment> getPaymentDetails(String userPhone, int orderId) {
        return call(path("server/3_1/phone/{0}/orders/{1}/transaction_details", userPhone, orderId), GET, null, new PaymentDetailsResponseParser());
    }

    @Override
    public BaseResponse<Object> rejectPayment(String userPhone, int orderId) {
        return call(path("server/3_1/phone/{0}/orders/{1}/reject_payment", userPhone, orderId), POST, null, new EmptyResponseParser());
    }

    @Override
    public BaseResponse<Object> approvePayment(String userPhone, int orderId, String cardId, String email, float userVat) {
        // userVat is widened to double before boxing. The widening keeps the float's binary value,
        // so 0.2f is written as 0.20000000298023224.
        return call(path("server/3_1/phone/{0}/orders/{1}/approve_payment", userPhone, orderId), POST,
                body("credit_card_id", cardId, "email", email, "vat", (double) userVat), new EmptyResponseParser());
    }

    @Override
    public BaseResponse<LoyaltyStatusResponse> updateLoyaltyStatuses(String userPhone) {
        return call(path("server/2_9/phone/{0}/loyalty", userPhone), GET, null, new LoyaltyStatusParser());
    }

    @Override
    public BaseResponse<Object> reportDivisionPromoDismiss(String userPhone, int divisionId) {
        return call(path("server/2_9/phone/{0}/divisions/{1}/promo_dismiss", userPhone, divisionId), POST, null, new EmptyResponseParser());
    }

    @Override
    public BaseResponse<Object> changePhoneNumberSendConfirmation(String userPhone, String phoneNumber) {
        // The answer is read with RegisterUserResponseParser, the same parser that registerUser
        // uses.
        return call(path("server/2_9/phone/{0}/change_phone_number_send_confirmation", userPhone), POST,
                body("new_phone_number", phoneNumber), new RegisterUserResponseParser());
    }

    @Override
    public BaseResponse<Object> confirmAndChangePhoneNumber(String userPhone, String phoneNumber, String securityCode) {
        return call(path("server/2_9/phone/{0}/change_phone_number", userPhone), POST,
                body("new_phone", phoneNumber, "code", securityCode), new ConfirmAndChangePhoneNumberParser());
    }

    @Override
    public BaseResponse<InviteFriendsInfo> inviteFriendsInfo(String userPhone) {
        return call(path("server/2_6/phone/{0}/invite_friends_info", userPhone), GET, null, new InviteFriendsInfoParser());
    }

    @Override
    public BaseResponse<Object> getLinePeta(String userPhone, Geocode sourcePlace, Geocode destPlace, int passengers, int lineId) {
        // The line id goes in the path, and passengers is always sent; a null place drops its
        // origin or destination key.
        return call(path("server/3_1/phone/{0}/lines/{1}/eta", userPhone, lineId), POST,
                body("origin", geocodeJson(sourcePlace), "destination", geocodeJson(destPlace), "passengers", passengers),
                new PetaLineResponseParser());
    }

    @Override
    public BaseResponse<AirportFixPriceHolder> getFromAirportFixCharges(String userPhone, double fromLat, double fromLng, boolean corporate) {
        // The direction value, from or to, is the only difference between the two airport calls;
        // both send the single point given.
        return call(path("server/3_1/phone/{0}/airport_fixed_charges?direction=from&lat={1}&lon={2}&corporate={3}",
                userPhone, fromLat, fromLng, corporate), GET, null, new AirportFixPrices());
    }

    @Override
    public BaseResponse<AirportFixPriceHolder> getToAirportFixCharges(String userPhone, double fromLat, double fromLng, boolean corporate) {
        return call(path("server/3_1/phone/{0}/airport_fixed_charges?direction=to&lat={1}&lon={2}&corporate={3}",
                userPhone, fromLat, fromLng, corporate), GET, null, new AirportFixPrices());
    }

    @Override
    public BaseResponse<InviteDriverResponse> streetHailCreate(String userPhone, String driverId, String cardId) {
        return call(path("server/2_9/phone/{0}/street_hail", userPhone), POST,
                body("driver_id", driverId, "credit_card_id", cardId), new StreetHailInviteResponseParser());
    }

    @Override
    public BaseResponse<InviteDriversResponse> streetHailGetDrivers(String userPhone, LatLng location) {
        // location must be non-null, and its coordinates go into the query through path().
        return call(path("server/2_9/phone/{0}/street_hail/drivers?lat={1}&lon={2}", userPhone, location.latitude, location.longitude),
                GET, null, new StreetHailInviteDriversResponseParser());
    }

    @Override
    public BaseResponse<InviteDriverConnectionStatusResponse> streetHailPooling(String userPhone, String hailId) {
        // The hail id path segment is shared by this polling call and the cancel and confirm calls
        // below.
        return call(path("server/2_9/phone/{0}/street_hail/{1}", userPhone, hailId), GET, null, new StreetHailUpdateResponseParser());
    }

    @Override
    public BaseResponse<Object> streetHailCancel(String userPhone, String hailId) {
        return call(path("server/2_9/phone/{0}/street_hail/{1}/cancel", userPhone, hailId), POST, null, new EmptyResponseParser());
    }

    @Override
    public BaseResponse<Object> streetHailConfirmation(String userPhone, String hailId, boolean isApproved) {
        // approved is a boolean and so is always sent.
        return call(path("server/2_9/phone/{0}/street_hail/{1}/confirm", userPhone, hailId), POST,
                body("approved", isApproved), new StreetHailConfirmationResponseParser());
    }

    @Override
    public BaseResponse<Object> updateGCMToken(String userPhone, String pushToken) {
        // The push token goes to update_user alone; a null token sends {}.
        return call(path("server/2_6/phone/{0}/update_user", userPhone), POST,
                body("push_token", pushToken), new EmptyResponseParser());
    }

    /** Moves the destination of a ride; the answer is the ride's new fixed price, if it has one. */
    public BaseResponse<Object> updateDestination(String userPhone, int rideId, Geocode destination) {
        // Only the destination goes in the body, so a null destination sends {}.
        return call(path("server/3_1/phone/{0}/orders/{1}/update_destination", userPhone, rideId), POST,
                body("destination", geocodeJson(destination)), new UpdateDestinationParser());
    }

    /** The driver of a street hail, by the id that the hail's invitation named. */
    public BaseResponse<Driver> streetHailDriver(String userPhone, int driverId) {
        return call(path("server/2_9/phone/{0}/street_hail/drivers/{1}", userPhone, driverId), GET, null, new GetDriverResponseParser());
    }

    /** The marketing popup of a ride. */
    public BaseResponse<PopupDetails> getPopupDetails(String userPhone, int rideId) {
        return call(path("server/2_9/phone/{0}/orders/{1}/popup_details", userPhone, rideId), GET, null, new PopupDetailsParser());
    }

    @Override
    public BaseResponse<Object> optOutFixedPrice(String userPhone, int rideId, boolean optOut) {
        // opt_out is a boolean and always sent, so the same call both opts out and opts back in.
        return call(path("server/3_1/phone/{0}/orders/{1}/opt_out_fix_price", userPhone, rideId), POST,
                body("opt_out", optOut), new EmptyResponseParser());
    }

    @Override
    public BaseResponse<ArrayList<Geocode>> validateGoogleGeocodeing(String text, SearchConfiguration config, boolean excludeHouseNumber) {
        // Validation and plain text search pass 0, 0, so any point placeholder in their templates
        // is filled with "0.0".
        return call(searchUrl(config, text, 0, 0), GET, null, new GeocodeValidationArrayParser(config, excludeHouseNumber));
    }

    @Override
    public BaseResponse<ArrayList<Geocode>> searchGoogleGeocodeWithText(String text, SearchConfiguration config) {
        return call(searchUrl(config, text, 0, 0), GET, null, new GeocodeArrayParser(config));
    }

    @Override
    public BaseResponse<ArrayList<Geocode>> searchFoursquare(String text, SearchConfiguration config, double latitude, double longitude) {
        // Foursquare, text search and nearby search differ only in the configuration passed; all
        // three use GeocodePlacesArrayParser.
        return call(searchUrl(config, text, latitude, longitude), GET, null, new GeocodePlacesArrayParser(config));
    }

    @Override
    public BaseResponse<ArrayList<Geocode>> searchCcPoiSearch(String userPhone, String text, int source, SearchConfiguration config, double latitude, double longitude) {
        // Unlike the other searches, this one goes to the server under the user's path, with the
        // source number and the point in the body; the configuration only shapes the parsing.
        return call(path("server/3_1/phone/{0}/locations/search_cc_pois", userPhone), POST,
                body("text", text, "source", source, "lat", latitude, "lon", longitude), new GeocodePoiResponseParser(config));
    }

    @Override
    public BaseResponse<Geocode> intersectionsGeocoding(double latitude, double longitude, SearchConfiguration config) {
        return call(searchUrl(config, null, latitude, longitude), GET, null, new IntersectionResponseParser());
    }

    @Override
    public BaseResponse<ArrayList<Geocode>> searchPostCode(String postCode, SearchConfiguration config) {
        return call(searchUrl(config, postCode, 0, 0), GET, null, new GeocodePostCodeArrayParser(config));
    }

    @Override
    public BaseResponse<ArrayList<Geocode>> searchGoogleTextSearch(String text, SearchConfiguration config, double latitude, double longitude) {
        return call(searchUrl(config, text, latitude, longitude), GET, null, new GeocodePlacesArrayParser(config));
    }

    @Override
    public BaseResponse<ArrayList<Geocode>> searchGoogleNearbySearch(String text, SearchConfiguration config, double latitude, double longitude) {
        return call(searchUrl(config, text, latitude, longitude), GET, null, new GeocodePlacesArrayParser(config));
    }

    @Override
    public BaseResponse<Geocode> searchGoogleDetailsSearch(String reference, String placeId, SearchConfiguration config) {
        // The details template names the place by its id where it has one, else by its reference.
        String url = searchUrl(config, placeId != null ? placeId : reference, 0, 0)
                .replace("[REFERENCE]", encode(reference)).replace("[PLACE_ID]", encode(placeId));
        // "[QUERY]" is filled with the place id or the reference first. Then "[REFERENCE]" and
        // "[PLACE_ID]" get their own values, and a null one becomes empty through encode().
        return call(url, GET, null, new GeocodeReferenceParser(config));
    }

    @Override
    public BaseResponse<Geocode> reverseGeocoding(double latitude, double longitude, SearchConfiguration config) {
        // The query is null, so only the point and the country code are filled into the template.
        return call(searchUrl(config, null, latitude, longitude), GET, null, new GeocodeParser(config));
    }

    @Override
    public BaseResponse<ArrayList<Geocode>> searchGoogleAutocompleteSearch(String text, SearchConfiguration config, double latitude, double longitude) {
        return call(searchUrl(config, text, latitude, longitude), GET, null, new GeocodeAutocompleteArrayParser(config));
    }

    @Override
    public BaseResponse<SplitFareParticipantsHolder> splitFareStatus(String userPhone, int orderId) {
        return call(path("server/2_9/phone/{0}/orders/{1}/split_fare", userPhone, orderId), GET, null, new ParticipantsResponseParser());
    }

    @Override
    public BaseResponse<SplitFareParticipantsHolder> splitFareInvite(String userPhone, int orderId, ArrayList<String> invitedIds) {
        // new JSONArray(invitedIds) nests the ids as strings, so ids 7 and 9 go out as ["7","9"].
        return call(path("server/2_9/phone/{0}/orders/{1}/split_fare/invite", userPhone, orderId), POST,
                body("participants", new JSONArray(invitedIds)), new ParticipantsResponseParser());
    }

    @Override
    public BaseResponse<SplitFareParticipantsHolder> splitFareCancel(String userPhone, int orderId, String cancelledParticipantId) {
        // A single participant id is cancelled per call, and the answer is the updated participant
        // list.
        return call(path("server/2_9/phone/{0}/orders/{1}/split_fare/cancel", userPhone, orderId), POST,
                body("participant", cancelledParticipantId), new ParticipantsResponseParser());
    }

    @Override
    public BaseResponse<Object> splitFareReject(String userPhone, int orderId) {
        return call(path("server/2_9/phone/{0}/orders/{1}/split_fare/reject", userPhone, orderId), POST, null, new EmptyResponseParser());
    }

    @Override
    public BaseResponse<SplitFareParticipantsHolder> splitFareAccept(String userPhone, int orderId) {
        // Accept returns the participant list through the same parser as status, invite and
        // cancel, while reject above returns nothing to parse.
        return call(path("server/2_9/phone/{0}/orders/{1}/split_fare/accept", userPhone, orderId), POST, null, new ParticipantsResponseParser());
    }

    @Override
    public BaseResponse<PendingInviteListHolder> getPendingInviteList(String userPhone) {
        return call(path("server/2_9/phone/{0}/split_fare/pending_invites", userPhone), GET, null, new PendingInviteListParser());
    }

    @Override
    public BaseResponse<PendingInviteListHolder> sendInvitedContacts(String friendsJsonList, String userPhone) {
        // The contacts text comes before the phone here, the reverse of the other calls' argument
        // order.
        JSONObject json;
        try {
            // The text is parsed first so that the contacts go out as a real JSON array. If it is
            // not valid array text, the raw string is sent under the same key instead.
            json = body("contacts", new JSONArray(friendsJsonList));
        } catch (JSONException e) {
            json = body("contacts", friendsJsonList);
        }
        return call(path("server/2_9/phone/{0}/split_fare/contacts", userPhone), POST, json, new PendingInviteListParser());
    }
}
