/*
 * Implements the ServerApi calls for the account, rides, street hail, sign-in and lookups. Each
 * method formats a relative path with MessageFormat and may build a JSON body with JsonBuilder.
 * The path names the account by a passed id, phone or token, or by the signed-in phone that
 * userPhone reads from ApplicationSettings. A RequestInfo and a response parser then go to
 * ApiResponseParser.executeWithDefaultTimeout, whose ResultHolder is returned. Most parsers are
 * anonymous JsonResponseParser subclasses, and two nested parsers sit at the end. No state is kept
 * between calls.
 */
package unnamed;

import com.veldevia.android.legacy.model.Country;
import com.veldevia.android.enums.Enums;
import androidx.collection.ArrayMap;
import java.util.ArrayList;
import java.util.List;
import android.graphics.Bitmap;
import android.util.Base64;
import com.veldevia.android.legacy.model.EstimateAssignmentTimeResponse;
import com.veldevia.android.legacy.model.Geocode;
import com.veldevia.android.legacy.model.InviteDriverConnectionStatusResponse;
import com.veldevia.android.legacy.model.InviteDriverResponse;
import com.veldevia.android.legacy.model.InviteDriversResponse;
import com.veldevia.android.legacy.model.InviteFriendsInfo;
import com.veldevia.android.legacy.model.Ride;
import com.veldevia.android.legacy.model.User;
import com.veldevia.android.legacy.settings.ApplicationSettings;
import com.google.android.gms.maps.model.LatLng;
import java.io.ByteArrayOutputStream;
import org.json.JSONException;
import androidx.annotation.Nullable;

import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.legacy.model.UnreportedReward;
import com.veldevia.android.legacy.model.terms_and_condition.LegalAndPolicyTermsResponse;
import com.veldevia.android.legacy.GettApplication;

import java.text.MessageFormat;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserApiService implements ServerApi {
    /**
     * The document ids go into the query exactly as given, comma separated. A null userId is
     * printed by MessageFormat as the text null.
     */
    @Override
    public ResultHolder<LegalAndPolicyTermsResponse> acceptLegalDocuments(String userId, String docsIdCommaSeparated) {
        String url;
        url = MessageFormat.format("legal/v1/user/{0}/docs/accept?ids={1}", userId, docsIdCommaSeparated);
        return ApiResponseParser.executeWithDefaultTimeout(new RequestInfo(url, 2, null), new LegalTermsParser(), true);
    }

    /**
     * A single body sets both the push and the email subscription to the same optIn value. It
     * takes the shape marketing_subscriptions: [{subscription_type: push, opted_in: true},
     * {subscription_type: email, opted_in: true}].
     */
    @Override
    public ResultHolder<Object> updateMarketingOptIn(@Nullable String userId, boolean optIn) {
        String url;
        url = MessageFormat.format("api/v1/phone/{0}/users/marketing-subscriptions", userId);
        JSONArray jSONArray = new JSONArray();
        jSONArray.put(JsonBuilder.create().put("subscription_type", "push").put("opted_in", Boolean.valueOf(optIn)).build());
        jSONArray.put(JsonBuilder.create().put("subscription_type", "email").put("opted_in", Boolean.valueOf(optIn)).build());
        JSONObject postJson = JsonBuilder.create().put("marketing_subscriptions", jSONArray).build();
        return ApiResponseParser.executeWithDefaultTimeout(new RequestInfo(url, 2, postJson), new EmptyResponseParser(), true);
    }

    /**
     * Any exception while building or running this request is caught here, unlike in the other
     * calls. It becomes a ResultHolder carrying ApiException(500, "no result"), so callers get an
     * error result rather than a throw.
     */
    @Override
    public ResultHolder<UnreportedReward> getUnreportedReward(String userId) {
        // This holder is used only on the failure path; on success the holder from
        // executeWithDefaultTimeout is returned.
        ResultHolder<UnreportedReward> result = new ResultHolder<>();
        try {
            String url = MessageFormat.format("server/2_6/phone/{0}/invited_friends_unreported_reward", userId);
            return ApiResponseParser.executeWithDefaultTimeout(new RequestInfo(url, 1, null), new UnreportedRewardParser(), true);
        } catch (Exception e) {
            result.setError(new ApiException(500, "no result", null));
            return result;
        }
    }

    /**
     * The pattern {1,number,#} prints the id without grouping. With plain {1}, MessageFormat in an
     * English locale would turn 1234567 into 1,234,567 inside the path. The radius is sent under
     * the key t.
     */
    @Override
    public ResultHolder<Object> confirmTaxiArrived(String userId, long rideId, int radius) {
        String url;
        url = MessageFormat.format("server/2_4/phone/{0}/order/{1,number,#}/confirm_taxi_arrived", userId, Long.valueOf(rideId));
        JSONObject postJson = JsonBuilder.create().put("t", radius).build();
        return ApiResponseParser.executeWithDefaultTimeout(new RequestInfo(url, 2, postJson), new EmptyResponseParser(), true);
    }

    @Override
    public ResultHolder<Object> sendMessageToDriver(String userId, long rideId, int messageType) {
        // Same order path as confirmTaxiArrived; messageType 0 is the rider's "I'll be right there".
        String url = MessageFormat.format("server/2_4/phone/{0}/order/{1,number,#}/message_to_driver", userId, Long.valueOf(rideId));
        JSONObject postJson = JsonBuilder.create().put("message", messageType).build();
        return ApiResponseParser.executeWithDefaultTimeout(new RequestInfo(url, 2, postJson), new EmptyResponseParser(), true);
    }

    @Override
    public ResultHolder<RatingReasons> getRatingReasons(int externalClassId) {
        // String.valueOf keeps the id free of grouping, since MessageFormat in an English locale
        // would print 1000 as 1,000. The comma check that follows only logs an exception, and the
        // request is still sent.
        String url = MessageFormat.format("rating/v1/rider/reasons?external_class_ids={0}", String.valueOf(externalClassId));
        if (url.contains(",")) {
            Logger.logException(new Exception("Illegal url exception: getRatingReasons should not contain comma in url"));
        }
        return ApiResponseParser.executeWithDefaultTimeout(new RequestInfo(url, 1, null), new RatingReasonsParser(), true);
    }

    @Override
    public ResultHolder<AuthTokenResponse3> refreshAuthToken(String userId, String grantType, String code) {
        Logger.log("refreshToken called from Server Api ");
        String url = MessageFormat.format("api/v2/phone/{0}/auth/token", userId);
        // The refresh token is read from AppInitializer only when grantType is "refresh_token";
        // otherwise null is passed to putOpt. Calling equals on the constant keeps a null
        // grantType from throwing.
        JSONObject postJson = JsonBuilder.create().put("grant_type", grantType).putOpt("refresh_token", "refresh_token".equals(grantType) ? AppInitializer.getRefreshToken(GettApplication.getAppContext()) : null).putOpt("code", code).build();
        return ApiResponseParser.executeWithDefaultTimeout(new RequestInfo(url, 2, postJson), new AuthTokenParser(), true);
    }

    /**
     * Uses the same path and body shape as updateMarketingOptIn but carries a single entry for the
     * given subscription name.
     */
    @Override
    @Nullable
    public ResultHolder<Object> setMarketingSubscription(@Nullable String userId, @Nullable String name, boolean isOpted) {
        String url;
        url = MessageFormat.format("api/v1/phone/{0}/users/marketing-subscriptions", userId);
        JSONArray subscriptions = new JSONArray();
        subscriptions.put(JsonBuilder.create().put("subscription_type", name).put("opted_in", Boolean.valueOf(isOpted)).build());
        JSONObject postJson = JsonBuilder.create().put("marketing_subscriptions", subscriptions).build();
        return ApiResponseParser.executeWithDefaultTimeout(new RequestInfo(url, 2, postJson), new EmptyResponseParser(), true);
    }

    /** The signed-in user's phone, which names the account in the street hail paths. */
    private static String userPhone() {
        // The phone is read anew on each call, so every request uses the phone the settings hold
        // at that moment.
        return ApplicationSettings.getInstance().getUserPhone();
    }

    @Override
    public ResultHolder<Object> cancelStreetHail(String hailId, String userId) {
        // The arguments arrive as (hailId, userId), but the path puts userId first. Unlike the
        // other street hail calls, the account here comes from the argument rather than
        // userPhone().
        String url = MessageFormat.format("server/2_9/phone/{0}/street_hail/{1}/cancel", userId, hailId);
        return ApiResponseParser.executeWithDefaultTimeout(new RequestInfo(url, 2, null), new EmptyResponseParser(), true);
    }

    /** The drivers near the location that the street hail may invite. */
    @Override
    public ResultHolder<InviteDriversResponse> getDrivers(String hailId, LatLng location) {
        // The coordinates are turned into strings first, because MessageFormat would round a
        // Double to three decimals, so 51.507351 would become 51.507. A null hailId leaves an
        // empty hail_id= in the query.
        String url = MessageFormat.format("server/2_9/phone/{0}/street_hail/drivers?lat={1}&lon={2}&hail_id={3}", userPhone(),
                String.valueOf(location.latitude), String.valueOf(location.longitude), hailId == null ? "" : hailId);
        return ApiResponseParser.executeWithDefaultTimeout(new RequestInfo(url, 1, null), new JsonResponseParser<InviteDriversResponse>() {
            @Override
            public InviteDriversResponse parse(JSONObject json) throws JSONException {
                InviteDriversResponse response = new InviteDriversResponse();
                JSONArray drivers = optJsonArray(json, "drivers");
                // Without a drivers array the answer is an empty InviteDriversResponse rather than
                // null. One RideJsonParser is reused for every element, in array order.
                if (drivers != null) {
                    RideJsonParser driverParser = new RideJsonParser();
                    for (int i = 0; i < drivers.length(); i++) {
                        response.addDriver(driverParser.parseDriver(drivers.getJSONObject(i)));
                    }
                }
                return response;
            }

            @Override
            public Object parseEmpty(JSONObject json) {
                return null;
            }
        }, true);
    }

    /** Invites one driver to the street hail; the answer names the hail and the driver. */
    @Override
    public ResultHolder<InviteDriverResponse> inviteDriverById(String hailId, String driverId, String message) {
        String url = MessageFormat.format("server/2_9/phone/{0}/street_hail", userPhone());
        JSONObject postJson = JsonBuilder.create().put("driver_id", driverId).putOpt("hail_id", hailId).putOpt("message", message).build();
        return ApiResponseParser.executeWithDefaultTimeout(new RequestInfo(url, 2, postJson), new JsonResponseParser<InviteDriverResponse>() {
            @Override
            public InviteDriverResponse parse(JSONObject json) throws JSONException {
                InviteDriverResponse response = new InviteDriverResponse();
                // The driver object is optional in the answer, and hail_id is read in either case.
                JSONObject driver = optJsonObject(json, "driver");
                if (driver != null) {
                    response.setDriver(new RideJsonParser().parseDriver(driver));
                }
                response.setHailID(getString(json, "hail_id"));
                return response;
            }

            @Override
            public Object parseEmpty(JSONObject json) {
                return null;
            }
        }, true);
    }

    /** Where the invitation of the driver stands, and until when it is open. */
    @Override
    public ResultHolder<InviteDriverConnectionStatusResponse> getInviteStatus(String hailId, String driverId) {
        // The hail id is a path segment and the driver id a query value. The answer's status,
        // order_id and expiry_time are read from its top level, the last two as longs.
        String url = MessageFormat.format("server/2_9/phone/{0}/street_hail/{1}?driver_id={2}", userPhone(), hailId, driverId);
        return ApiResponseParser.executeWithDefaultTimeout(new RequestInfo(url, 1, null), new JsonResponseParser<InviteDriverConnectionStatusResponse>() {
            @Override
            public InviteDriverConnectionStatusResponse parse(JSONObject json) throws JSONException {
                InviteDriverConnectionStatusResponse response = new InviteDriverConnectionStatusResponse();
                response.setStatus(getString(json, "status"));
                response.setOrderId(getLongOrZero(json, "order_id"));
                response.setExpiryTime(getLongOrZero(json, "expiry_time"));
                return response;
            }

            @Override
            public Object parseEmpty(JSONObject json) {
                return null;
            }
        }, true);
    }

    /**
     * The invite-friends offer of the user. The use case's only caller sets no phone: the signed-in
     * user's phone is then asked for.
     */
    @Override
    public ResultHolder<InviteFriendsInfo> getInviteFriendsInfo(@Nullable String userPhone) {
        // A passed phone takes precedence, and only a null one falls back to the signed-in phone.
        String url = MessageFormat.format("server/2_6/phone/{0}/invite_friends_info", userPhone != null ? userPhone : userPhone());
        return ApiResponseParser.executeWithDefaultTimeout(new RequestInfo(url, 1, null), new JsonResponseParser<InviteFriendsInfo>() {
            @Override
            public InviteFriendsInfo parse(JSONObject json) throws JSONException {
                InviteFriendsInfo info = new InviteFriendsInfo();
                JSONObject invite = optJsonObject(json, "invite_friends");
                // Without an invite_friends object the parser returns an empty InviteFriendsInfo,
                // not null, and all its fields stay unset.
                if (invite == null) {
                    return info;
                }
                info.setInviterReward(getIntOrZero(invite, "inviter_reward"));
                info.setMaxRewardAmount(getIntOrZero(invite, "max_reward_amount"));
                info.setInviteeReward(getIntOrZero(invite, "invitee_reward"));
                info.setCampaignId(getIntOrZero(invite, "campaign_id"));
                info.setCampaignVariant(getIntOrZero(invite, "campaign_variant"));
                info.setRewardCouponCode(getString(invite, "reward_coupon_code"));
                // collected_reward and learn_more are each optional; when one is absent, its
                // fields are left unset.
                JSONObject collected = optJsonObject(invite, "collected_reward");
                if (collected != null) {
                    info.setCollectedRewardAmount(getIntOrZero(collected, "amount"));
                    info.setCollectedRewardMessage(getString(collected, "message"));
                }
                JSONObject learnMore = optJsonObject(invite, "learn_more");
                if (learnMore != null) {
                    info.setLearnMoreTitle(getString(learnMore, "title"));
                    info.setLearnMoreBody(getString(learnMore, "body"));
                }
                JSONObject share = optJsonObject(invite, "share");
                // The share texts sit at invite_friends.share.text. If share or text is missing,
                // every share text is skipped, including the email subject and body one level
                // further down under email.
                JSONObject text = share == null ? null : optJsonObject(share, "text");
                if (text != null) {
                    info.setSmsText(getString(text, "sms"));
                    info.setTwitterText(getString(text, "twitter"));
                    info.setFbText(getString(text, "facebook"));
                    info.setWhatsappText(getString(text, "whatsapp"));
                    info.setMoreText(getString(text, "more"));
                    JSONObject email = optJsonObject(text, "email");
                    if (email != null) {
                        info.setEmailSubject(getString(email, "subject"));
                        info.setEmailBody(getString(email, "body"));
                    }
                }
                return info;
            }

            @Override
            public Object parseEmpty(JSONObject json) {
                return null;
            }
        }, true);
    }

    /** Sends a business customer's details (a lead) to the business team. */
    @Override
    public ResultHolder<Object> createB2bLead(String customerName, String phone, String email, String companyName, String city, String comment) {
        // The path has no account segment, unlike the other calls here, and all six fields go
        // through putOpt.
        JSONObject postJson = JsonBuilder.create().putOpt("name", customerName).putOpt("phone", phone).putOpt("email", email)
                .putOpt("company_name", companyName).putOpt("city", city).putOpt("comment", comment).build();
        return ApiResponseParser.executeWithDefaultTimeout(new RequestInfo("global-b2b/leads", 2, postJson), new EmptyResponseParser(), true);
    }

    @Override
    public ResultHolder<Object> updateUserProfile(User user) {
        // update_user is also the target of updateEmail, updateName and updateGCMToken. This call
        // names the account by userPhone() and sends only the first name, last name and email of
        // the User.
        String url = MessageFormat.format("server/2_6/phone/{0}/update_user", userPhone());
        JSONObject postJson = JsonBuilder.create().putOpt("first_name", user.getFirstName()).putOpt("last_name", user.getLastName())
                .putOpt("email", user.getEmail()).build();
        return ApiResponseParser.executeWithDefaultTimeout(new RequestInfo(url, 2, postJson), new EmptyResponseParser(), true);
    }

    /** Uploads the user's photo (JPEG, Base64); the answer is the photo's url ("ph"). */
    @Override
    public ResultHolder<String> uploadPicture(String userId, Bitmap picture) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The bitmap is compressed to JPEG at quality 90 in memory, then Base64 encoded with
        // NO_WRAP so the JSON value has no line breaks. The image is held twice, once as bytes and
        // once as text.
        picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        String url = MessageFormat.format("server/2_4/phone/{0}/upload_user_photo", userId);
        JSONObject postJson = JsonBuilder.create().put("photo", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)).build();
        return ApiResponseParser.executeWithDefaultTimeout(new RequestInfo(url, 2, postJson), new JsonResponseParser<String>() {
            @Override
            public String parse(JSONObject json) throws JSONException {
                return getString(json, "ph");
            }

            @Override
            public Object parseEmpty(JSONObject json) {
                return null;
            }
        }, true);
    }

    @Override
    public ResultHolder<Object> updateEmail(String newEmail, String password, String userToken) {
        // Here, as in updateName, userToken fills the phone segment of the path, whereas
        // updateUserProfile and updateGCMToken use userPhone().
        String url = MessageFormat.format("server/2_6/phone/{0}/update_user", userToken);
        JSONObject postJson = JsonBuilder.create().put("email", newEmail).putOpt("password", password).build();
        return ApiResponseParser.executeWithDefaultTimeout(new RequestInfo(url, 2, postJson), new EmptyResponseParser(), true);
    }

    @Override
    public ResultHolder<Object> updateName(String firstName, String lastName, String userToken) {
        String url = MessageFormat.format("server/2_6/phone/{0}/update_user", userToken);
        JSONObject postJson = JsonBuilder.create().putOpt("first_name", firstName).putOpt("last_name", lastName).build();
        return ApiResponseParser.executeWithDefaultTimeout(new RequestInfo(url, 2, postJson), new EmptyResponseParser(), true);
    }

    /** How long the ride's division takes to assign a driver at its pickup: seconds, and the value shown. */
    @Override
    public ResultHolder<EstimateAssignmentTimeResponse> estimateAssignmentTime(Ride ride, boolean enabled) {
        String url = MessageFormat.format("server/3_1/phone/{0}/estimate_assignment_time", userPhone());
        // If the ride has no pickup location, or the pickup has no effective LatLng, the body gets
        // null lat and lon. A missing car class likewise gives a null division_id.
        LatLng pickup = ride.getPickupLocation() == null ? null : ride.getPickupLocation().getEffectiveLatLng();
        JSONObject postJson = JsonBuilder.create()
                .putOpt("lat", pickup == null ? null : pickup.latitude)
                .putOpt("lon", pickup == null ? null : pickup.longitude)
                .putOpt("division_id", ride.getCarClass() == null ? null : ride.getCarClass().getId())
                .put("enabled", enabled).build();
        return ApiResponseParser.executeWithDefaultTimeout(new RequestInfo(url, 2, postJson), new JsonResponseParser<EstimateAssignmentTimeResponse>() {
            @Override
            public EstimateAssignmentTimeResponse parse(JSONObject json) throws JSONException {
                EstimateAssignmentTimeResponse response = new EstimateAssignmentTimeResponse();
                // The seconds are read as an int and the display value as a double, so a display
                // time of 2.5 keeps its fraction.
                response.setEstimatedTimeInSeconds(getIntOrZero(json, "estimated_time_in_seconds"));
                response.setEstimatedTimeToDisplay(getDoubleOrZero(json, "estimated_time_to_display"));
                return response;
            }

            @Override
            public Object parseEmpty(JSONObject json) {
                return null;
            }
        }, true);
    }

    /** Registers the device's push token with the user's account. */
    @Override
    public ResultHolder<PushTokenResponse> updateGCMToken(String pushToken, String deviceId, int appId) {
        String url = MessageFormat.format("server/2_6/phone/{0}/update_user", userPhone());
        JSONObject postJson = JsonBuilder.create().putOpt("push_token", pushToken).putOpt("device_id", deviceId)
                .put("app_id", appId).build();
        return ApiResponseParser.executeWithDefaultTimeout(new RequestInfo(url, 2, postJson), new JsonResponseParser<PushTokenResponse>() {
            @Override
            public PushTokenResponse parse(JSONObject json) {
                // The answer's content is ignored; whenever parse runs it returns a fresh, empty
                // PushTokenResponse.
                return new PushTokenResponse();
            }

            @Override
            public Object parseEmpty(JSONObject json) {
                return null;
            }
        }, true);
    }

    /** Sends a confirmation code to the new phone number of the signed-in user. */
    @Override
    public ResultHolder<RegistrationData> changePhoneNumberRegistration(String phoneNumber, String countryCode) {
        // The path names the account by the current phone from userPhone(), while new_phone
        // carries the number to be confirmed.
        String url = MessageFormat.format("server/2_9/phone/{0}/change_phone_number_send_confirmation", userPhone());
        JSONObject postJson = JsonBuilder.create().put("new_phone", phoneNumber).putOpt("country_code", countryCode).build();
        return ApiResponseParser.executeWithDefaultTimeout(new RequestInfo(url, 2, postJson), new JsonResponseParser<RegistrationData>() {
            @Override
            public RegistrationData parse(JSONObject json) throws JSONException {
                RegistrationData data = new RegistrationData();
                data.setAccessToken(getString(json, "access_token"));
                // optBoolean gives false when new_user is missing or not a boolean, so an absent
                // flag reads as an existing user.
                data.setNewUser(json.optBoolean("new_user", false));
                data.setUserId(getIntOrZero(json, "user_id"));
                return data;
            }

            // This is the only parseEmpty in the class that can return something other than null.
            @Override
            public Object parseEmpty(JSONObject json) throws JSONException, ApiException {
                // A debt blocks the change: the error carries the outstanding balance.
                return json.has("outstanding_balance") ? new OutstandingBalanceParser().parse(json) : null;
            }
        }, true);
    }

    /** Changes the account's phone number with the code that was sent to the new number. */
    @Override
    public ResultHolder<PhoneChangeData> changePhoneNumberConfirmation(String oldPhoneNumber, String newPhoneNumber, String verificationCode) {
        // The path is built from the old number; the new number and the verification code go in
        // the body.
        String url = MessageFormat.format("server/2_9/phone/{0}/change_phone_number", oldPhoneNumber);
        JSONObject postJson = JsonBuilder.create().put("new_phone", newPhoneNumber).put("code", verificationCode).build();
        return ApiResponseParser.executeWithDefaultTimeout(new RequestInfo(url, 2, postJson), new JsonResponseParser<PhoneChangeData>() {
            @Override
            public PhoneChangeData parse(JSONObject json) throws JSONException, ApiException {
                PhoneChangeData data = new PhoneChangeData();
                String phone = getString(json, "phone");
                // When getString gives null for phone, the newPhoneNumber argument is used
                // instead. An outstanding_balance in the same answer is attached alongside the
                // phone rather than replacing the result.
                data.setPhoneNumber(phone != null ? phone : newPhoneNumber);
                if (json.has("outstanding_balance")) {
                    data.setOutstandingBalance(new OutstandingBalanceParser().parse(json));
                }
                return data;
            }

            @Override
            public Object parseEmpty(JSONObject json) {
                return null;
            }
        }, true);
    }

    /** Checks the code sent by SMS to the phone; a right code signs the phone in (its access token). */
    @Override
    public ResultHolder<SmsConfirmationData> confirmSmsCode(String phoneNumber, String smsCode) {
        String url = MessageFormat.format("api/v2/phone/{0}/auth/otp/verify", phoneNumber);
        JSONObject postJson = JsonBuilder.create().put("code", smsCode).build();
        // The answer goes through SmsConfirmationParser, which wipeAccount uses as well.
        return ApiResponseParser.executeWithDefaultTimeout(new RequestInfo(url, 2, postJson), new SmsConfirmationParser(), true);
    }

    /** Checks a card of the account (number, expiry and CVV) as a second proof of the user. */
    @Override
    public ResultHolder<CreditCardVerificationData> verifyCreditCard(String cardNumber, String expiryDate, String cvv) {
        String url = MessageFormat.format("api/v2/phone/{0}/auth/mfa/verify", userPhone());
        // The card number, expiry date and CVV go in the body for the signed-in phone's account.
        // The answer's status is kept as an int.
        JSONObject postJson = JsonBuilder.create().put("card_number", cardNumber).put("expiry_date", expiryDate).put("cvv", cvv).build();
        return ApiResponseParser.executeWithDefaultTimeout(new RequestInfo(url, 2, postJson), new JsonResponseParser<CreditCardVerificationData>() {
            @Override
            public CreditCardVerificationData parse(JSONObject json) throws JSONException {
                CreditCardVerificationData data = new CreditCardVerificationData();
                data.setCardToken(getString(json, "card_token"));
                data.setVerificationStatus(getIntOrZero(json, "status"));
                return data;
            }

            @Override
            public Object parseEmpty(JSONObject json) {
                return null;
            }
        }, true);
    }

    /** Deletes the account's data on the server; the answer signs the phone in afresh. */
    @Override
    public ResultHolder<SmsConfirmationData> wipeAccount(String userId, String authToken) {
        String url = MessageFormat.format("api/v2/phone/{0}/auth/wipe_account", userId);
        JSONObject postJson = JsonBuilder.create().putOpt("auth_token", authToken).build();
        // The auth token goes in the body, and the answer is parsed by SmsConfirmationParser like
        // a sign-in.
        return ApiResponseParser.executeWithDefaultTimeout(new RequestInfo(url, 2, postJson), new SmsConfirmationParser(), true);
    }

    /**
     * A page of the user's ride history: the active rides, then the past ones older than
     * lastRideId (from the newest when it is 0). pageSize goes along as the page's size.
     */
    @Override
    public ResultHolder<List<Ride>> getRidesHistory(String userToken, long lastRideId, int pageSize) {
        // pageSize is converted with String.valueOf so that MessageFormat cannot group it, and
        // last_known is appended by plain concatenation. pageSize 20 with lastRideId 98765 gives
        // history?limit=20&last_known=98765. A lastRideId of 0 or less adds nothing.
        String url = MessageFormat.format("server/3_1/phone/{0}/history?limit={1}", userToken, String.valueOf(pageSize));
        if (lastRideId > 0) {
            url += "&last_known=" + lastRideId;
        }
        return ApiResponseParser.executeWithDefaultTimeout(new RequestInfo(url, 1, null), new JsonResponseParser<List<Ride>>() {
            @Override
            public List<Ride> parse(JSONObject json) throws JSONException, ApiException {
                RideHistory history = new UserRideHistoryParser().parse(json);
                List<Ride> rides = new ArrayList<>();
                // Either list may be absent and is then skipped, so when both are missing the
                // result is an empty list, not null.
                if (history.getActiveRide() != null) {
                    rides.addAll(history.getActiveRide());
                }
                if (history.getPastRide() != null) {
                    rides.addAll(history.getPastRide());
                }
                return rides;
            }

            @Override
            public Object parseEmpty(JSONObject json) {
                return null;
            }
        }, true);
    }

    /** Hides the given rides (comma separated ids) from the user's history. */
    @Override
    public ResultHolder<Object> deleteRidesHistory(String userToken, String rideIds) {
        String url = MessageFormat.format("server/3_0/phone/{0}/hide_orders", userToken);
        // The ids travel as one string value, exactly as the caller joined them, not as a JSON
        // array.
        JSONObject postJson = JsonBuilder.create().put("order_ids", rideIds).build();
        return ApiResponseParser.executeWithDefaultTimeout(new RequestInfo(url, 2, postJson), new EmptyResponseParser(), true);
    }

    /** Hides every ride of the user's history. */
    @Override
    public ResultHolder<Object> deleteAllRidesHistory(String userToken) {
        String url = MessageFormat.format("server/3_0/phone/{0}/hide_orders", userToken);
        // Uses the same path as deleteRidesHistory, with the body {all: true} in place of a list
        // of ids.
        JSONObject postJson = JsonBuilder.create().put("all", true).build();
        return ApiResponseParser.executeWithDefaultTimeout(new RequestInfo(url, 2, postJson), new EmptyResponseParser(), true);
    }

    /** The directions between two points for the mode ("walking"): a WalkingPathResponse. */
    @Override
    public ResultHolder<Object> getPath(String mode, LatLng origin, LatLng destination) {
        // The commas in the pattern separate latitude from longitude, so an origin of (32.1, 34.8)
        // gives origin=32.1,34.8. String.valueOf keeps every digit where MessageFormat would round
        // to three decimals.
        String url = MessageFormat.format("api/v1/directions?mode={0}&origin={1},{2}&destination={3},{4}", mode,
                String.valueOf(origin.latitude), String.valueOf(origin.longitude),
                String.valueOf(destination.latitude), String.valueOf(destination.longitude));
        return ApiResponseParser.executeWithDefaultTimeout(new RequestInfo(url, 1, null), new JsonResponseParser<Object>() {
            @Override
            public Object parse(JSONObject json) throws JSONException {
                return new com.veldevia.android.api.parsers.WalkingPathResponseParser().parse(json);
            }

            @Override
            public Object parseEmpty(JSONObject json) {
                return null;
            }
        }, true);
    }

    /** The fare of a line ride between two of its stops (the answer's "data", an Integer). */
    @Override
    public ResultHolder<Object> getFare(String lineId, Geocode origin, Geocode destination, int startIndex, int endIndex) {
        String url = MessageFormat.format("server/3_1/phone/{0}/lines/{1}/fare", userPhone(), lineId);
        // pointJson gives null for a missing Geocode or for one without an effective LatLng, and
        // such nulls go through putOpt. Both stop indexes are always put.
        JSONObject postJson = JsonBuilder.create()
                .putOpt("origin", pointJson(origin)).putOpt("destination", pointJson(destination))
                .put("start_index", startIndex).put("end_index", endIndex).build();
        return ApiResponseParser.executeWithDefaultTimeout(new RequestInfo(url, 2, postJson), new JsonResponseParser<Object>() {
            @Override
            public Object parse(JSONObject json) throws JSONException {
                return getIntOrZero(json, "data");
            }

            @Override
            public Object parseEmpty(JSONObject json) {
                return null;
            }
        }, true);
    }

    /**
     * Returns an object of lat and lon taken from the Geocode's effective LatLng, or null when the
     * Geocode or that LatLng is null.
     */
    private static JSONObject pointJson(Geocode geocode) {
        LatLng latLng = geocode == null ? null : geocode.getEffectiveLatLng();
        return latLng == null ? null : JsonBuilder.create().put("lat", latLng.latitude).put("lon", latLng.longitude).build();
    }

    /**
     * The cars near the location, one marker per driver (NearbyTaxisParser). Each filter given as
     * -1 (or a radius of 0 or less) is left out of the request.
     */
    @Override
    public ResultHolder<ArrayMap<String, ParseState>> getNearbyTaxis(LatLng location, double radius, int categoryId, int producerId, int count, long timestamp) {
        // Only lat and lon are always present, and each optional filter follows them in a fixed
        // order. Location (1.5, 2.5) with radius 0, categoryId 3 and the rest -1 gives
        // api/v2/drivers/nearby?lat=1.5&lon=2.5&category_id=3. StringBuilder writes a radius of
        // 500 as 500.0.
        StringBuilder url = new StringBuilder(MessageFormat.format("api/v2/drivers/nearby?lat={0}&lon={1}",
                String.valueOf(location.latitude), String.valueOf(location.longitude)));
        if (radius > 0) {
            url.append("&radius=").append(radius);
        }
        if (categoryId != -1) {
            url.append("&category_id=").append(categoryId);
        }
        if (producerId != -1) {
            url.append("&producer_id=").append(producerId);
        }
        if (count != -1) {
            url.append("&count=").append(count);
        }
        if (timestamp != -1) {
            url.append("&ts=").append(timestamp);
        }
        return ApiResponseParser.executeWithDefaultTimeout(new RequestInfo(url.toString(), 1, null), new NearbyTaxisParser(), true);
    }

    /** The drivers answer (DriverSearchResult) as the map markers the legacy maps draw, keyed by driver id. */
    static final class NearbyTaxisParser extends JsonResponseParser<ArrayMap<String, ParseState>> {
        @Override
        public ArrayMap<String, ParseState> parse(JSONObject json) {
            // Gson maps the whole answer text onto DriverSearchResult. When that gives null, an
            // empty map is returned in place of markers.
            DriverSearchResult result = new com.google.gson.Gson().fromJson(json.toString(), DriverSearchResult.class);
            return result != null ? result.toMarkers(null) : new ArrayMap<String, ParseState>();
        }

        @Override
        public Object parseEmpty(JSONObject json) {
            return null;
        }
    }

    /**
     * The countries the server offers for the phone number, the detected one marked
     * (GetServerUrlResponseParser); asked of serverDomain when given, else of the app's server.
     */
    @Override
    public ResultHolder<List<Country>> lookupCountries(String serverDomain, String phoneNumber) {
        // A null phone leaves ph empty. A given serverDomain is joined with exactly one slash, so
        // "host" and "host/" both give host/server/2_4/phone/get_server_url?ph=... Without a
        // serverDomain the path stays relative.
        String url = "server/2_4/phone/get_server_url?ph=" + (phoneNumber == null ? "" : phoneNumber);
        if (serverDomain != null) {
            url = (serverDomain.endsWith("/") ? serverDomain : serverDomain + "/") + url;
        }
        return ApiResponseParser.executeWithDefaultTimeout(new RequestInfo(url, 1, null), new JsonResponseParser<List<Country>>() {
            @Override
            @SuppressWarnings("unchecked")
            public List<Country> parse(JSONObject json) throws JSONException, ApiException {
                return (List<Country>) new com.veldevia.android.api.parsers.GetServerUrlResponseParser().parse(json);
            }

            @Override
            public Object parseEmpty(JSONObject json) {
                return null;
            }
        }, true);
    }

    /** Asks for a sign-in code for the phone, sent by SMS or by a voice call (resendMethod). */
    @Override
    public ResultHolder<RegistrationData> registerUser(String phoneNumber, String countryCode, int platformId, String deviceToken,
            Enums.ResendMethod resendMethod) {
        // The OTP challenge path names the account by the phone being signed in, not by
        // userPhone(). A null resendMethod passes null for method.
        String url = MessageFormat.format("api/v2/phone/{0}/auth/otp/challenge", phoneNumber);
        JSONObject postJson = JsonBuilder.create().putOpt("country_code", countryCode).put("platform_id", platformId)
                .putOpt("device_token", deviceToken)
                .putOpt("method", resendMethod == null ? null : resendMethod.getMethod()).build();
        return ApiResponseParser.executeWithDefaultTimeout(new RequestInfo(url, 2, postJson), new JsonResponseParser<RegistrationData>() {
            @Override
            public RegistrationData parse(JSONObject json) throws JSONException {
                // Reads the same three fields, with the same new_user default, as the
                // changePhoneNumberRegistration parser, but its parseEmpty always returns null.
                RegistrationData data = new RegistrationData();
                data.setAccessToken(getString(json, "access_token"));
                data.setNewUser(json.optBoolean("new_user", false));
                data.setUserId(getIntOrZero(json, "user_id"));
                return data;
            }

            @Override
            public Object parseEmpty(JSONObject json) {
                return null;
            }
        }, true);
    }

    /** The answer of a sign-in by code: the access token of the session ("token") and the user's name. */
    static final class SmsConfirmationParser extends JsonResponseParser<SmsConfirmationData> {
        @Override
        public SmsConfirmationData parse(JSONObject json) throws JSONException {
            SmsConfirmationData data = new SmsConfirmationData();
            JSONObject token = optJsonObject(json, "token");
            // The session token comes from token.access_token when a token object exists, and
            // otherwise from the top-level access_token.
            data.setSessionToken(token != null ? getString(token, "access_token") : getString(json, "access_token"));
            data.setUserName(getString(json, "user_name"));
            data.setMfaToken(getString(json, "mfa_token"));
            // Missing flags take optBoolean defaults: mfa_required becomes false, but
            // terms_accepted becomes true, so an answer without it counts as accepted.
            data.setRequiresCreditCardVerification(json.optBoolean("mfa_required", false));
            data.setTermsAccepted(json.optBoolean("terms_accepted", true));
            // The status code is set to 200 on every parse and is never read from the answer.
            data.setStatusCode(200);
            return data;
        }

        @Override
        public Object parseEmpty(JSONObject json) {
            return null;
        }
    }
}
