/*
 * Declares the legacy server calls, each returning a ResultHolder that carries the parsed data
 * together with an error and a status code, so callers check that holder rather than catch
 * exceptions. Most methods are abstract and leave the transport to the implementer. Two default
 * methods only forward to the ride-history calls under other names. getGeocode does not go through
 * the implementer at all: it runs reverse geocoding on a new DefaultGeocodeService and copies that
 * ServiceResponse into a ResultHolder.
 */
package unnamed;

import com.veldevia.android.legacy.model.Country;
import com.veldevia.android.enums.Enums;
import androidx.collection.ArrayMap;
import com.veldevia.android.legacy.model.Geocode;
import java.util.List;
import android.graphics.Bitmap;
import com.veldevia.android.legacy.model.EstimateAssignmentTimeResponse;
import com.veldevia.android.legacy.model.InviteDriverConnectionStatusResponse;
import com.veldevia.android.legacy.model.InviteDriverResponse;
import com.veldevia.android.legacy.model.InviteDriversResponse;
import com.veldevia.android.legacy.model.InviteFriendsInfo;
import com.veldevia.android.legacy.model.Ride;
import com.veldevia.android.legacy.model.User;
import com.google.android.gms.maps.model.LatLng;
import androidx.annotation.Nullable;

import com.veldevia.android.legacy.model.UnreportedReward;
import com.veldevia.android.legacy.model.terms_and_condition.LegalAndPolicyTermsResponse;

/**
 * The user calls of the legacy server API, each answered synchronously in a ResultHolder.
 */
public interface ServerApi {

    ResultHolder<LegalAndPolicyTermsResponse> acceptLegalDocuments(String userId, String docsIdCommaSeparated);

    /**
     * userId is marked nullable, so an implementer must accept a call made before a user id
     * exists.
     */
    ResultHolder<Object> updateMarketingOptIn(@Nullable String userId, boolean optIn);

    ResultHolder<UnreportedReward> getUnreportedReward(String userId);

    ResultHolder<Object> confirmTaxiArrived(String userId, long rideId, int radius);

    ResultHolder<Object> sendMessageToDriver(String userId, long rideId, int messageType);

    ResultHolder<RatingReasons> getRatingReasons(int externalClassId);

    ResultHolder<AuthTokenResponse3> refreshAuthToken(String userId, String grantType, String code);

    /**
     * Unlike the other calls, the holder itself may be null, so a caller has to check it before
     * reading data, error or status.
     */
    @Nullable
    ResultHolder<Object> setMarketingSubscription(@Nullable String userId, @Nullable String name, boolean isOpted);

    ResultHolder<Object> cancelStreetHail(String hailId, String userId);

    ResultHolder<InviteDriversResponse> getDrivers(String hailId, LatLng location);

    ResultHolder<InviteDriverResponse> inviteDriverById(String hailId, String driverId, String message);

    ResultHolder<InviteDriverConnectionStatusResponse> getInviteStatus(String hailId, String driverId);

    ResultHolder<InviteFriendsInfo> getInviteFriendsInfo(@Nullable String userPhone);

    ResultHolder<Object> createB2bLead(String customerName, String phone, String email, String companyName, String city, String comment);

    ResultHolder<Object> updateUserProfile(User user);

    ResultHolder<String> uploadPicture(String userId, Bitmap picture);

    ResultHolder<Object> updateEmail(String newEmail, String password, String userToken);

    ResultHolder<Object> updateName(String firstName, String lastName, String userToken);

    ResultHolder<EstimateAssignmentTimeResponse> estimateAssignmentTime(Ride ride, boolean enabled);

    ResultHolder<PushTokenResponse> updateGCMToken(String pushToken, String deviceId, int appId);

    ResultHolder<RegistrationData> changePhoneNumberRegistration(String phoneNumber, String countryCode);

    ResultHolder<PhoneChangeData> changePhoneNumberConfirmation(String oldPhoneNumber, String newPhoneNumber, String verificationCode);

    ResultHolder<SmsConfirmationData> confirmSmsCode(String phoneNumber, String smsCode);

    ResultHolder<CreditCardVerificationData> verifyCreditCard(String cardNumber, String expiryDate, String cvv);

    ResultHolder<SmsConfirmationData> wipeAccount(String userId, String authToken);

    ResultHolder<List<Ride>> getRidesHistory(String userToken, long lastRideId, int pageSize);

    /** The same call as {@link #getRidesHistory}, under the name some history use cases give it. */
    default ResultHolder<List<Ride>> loadRides(String userToken, long lastRideId, int pageSize) {
        // An implementer that overrides getRidesHistory changes this alias too, since it holds no
        // logic of its own.
        return getRidesHistory(userToken, lastRideId, pageSize);
    }

    ResultHolder<Object> deleteRidesHistory(String userToken, String rideIds);

    /** The same call as {@link #deleteRidesHistory}, under the name some history use cases give it. */
    default ResultHolder<Object> deleteRides(String userToken, String rideIds) {
        // Forwards unchanged, so both names share the same request and the same rideIds string.
        return deleteRidesHistory(userToken, rideIds);
    }

    ResultHolder<Object> deleteAllRidesHistory(String userToken);

    ResultHolder<Object> getPath(String mode, LatLng origin, LatLng destination);

    ResultHolder<Object> getFare(String lineId, Geocode origin, Geocode destination, int startIndex, int endIndex);

    /**
     * The place at the point, as the search configuration's reverse geocoding finds it
     * (GeocodeService.reverseGeocode); no data when nothing is found.
     */
    default ResultHolder<Geocode> getGeocode(double latitude, double longitude, com.veldevia.android.legacy.model.SearchConfiguration configuration) {
        // A new DefaultGeocodeService is built on every call, so no state is carried from one
        // geocoding call to the next.
        ServiceResponse<com.veldevia.android.legacy.model.ReverseGeocodingGeocode> response =
                new DefaultGeocodeService().reverseGeocode(latitude, longitude, configuration);
        // When the service returns no data, the holder carries null instead of throwing; a
        // response whose mGeocode is null also gives null.
        ResultHolder<Geocode> result = new ResultHolder<>(response.getData() != null ? response.getData().mGeocode : null);
        // Error and status are copied after the data so that a failed lookup looks like a failure
        // of any other call. For example, a request that failed without an HTTP answer keeps
        // status 0 with its error, and a 200 with no match gives null data and no error.
        result.setError(response.getError());
        result.setStatusCode(response.getStatus());
        return result;
    }

    ResultHolder<ArrayMap<String, ParseState>> getNearbyTaxis(LatLng location, double radius, int categoryId, int producerId, int count, long timestamp);

    ResultHolder<List<Country>> lookupCountries(String serverDomain, String phoneNumber);

    ResultHolder<RegistrationData> registerUser(String phoneNumber, String countryCode, int platformId, String deviceToken,
            Enums.ResendMethod resendMethod);
}
