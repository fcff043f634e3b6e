package unnamed;

import androidx.annotation.Nullable;

import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.legacy.model.UnreportedReward;
import com.veldevia.android.legacy.model.terms_and_condition.LegalAndPolicyTermsResponse;
import com.veldevia.android.legacy.GettApplication;

import java.text.MessageFormat;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserApiService implements ServerApi {
    @Override
    public ResultHolder<LegalAndPolicyTermsResponse> acceptLegalDocuments(String userId, String docsIdCommaSeparated) {
        String url;
        // MessageFormat inserts the string as given, so the ids keep their commas, as in "a,b".
        url = MessageFormat.format("legal/v1/user/{0}/docs/accept?ids={1}", userId, docsIdCommaSeparated);
        return ApiResponseParser.executeWithDefaultTimeout(new RequestInfo(url, 2, null), new LegalTermsParser(), true);
    }

    @Override
    public ResultHolder<Object> updateMarketingOptIn(@Nullable String userId, boolean optIn) {
        String url;
        url = MessageFormat.format("api/v1/phone/{0}/users/marketing-subscriptions", userId);
        JSONArray jSONArray = new JSONArray();
        // The same optIn value goes to both the push and the email subscription.
        jSONArray.put(JsonBuilder.create().put("subscription_type", "push").put("opted_in", Boolean.valueOf(optIn)).build());
        jSONArray.put(JsonBuilder.create().put("subscription_type", "email").put("opted_in", Boolean.valueOf(optIn)).build());
        JSONObject postJson = JsonBuilder.create().put("marketing_subscriptions", jSONArray).build();
        return ApiResponseParser.executeWithDefaultTimeout(new RequestInfo(url, 2, postJson), new EmptyResponseParser(), true);
    }

    @Override
    public ResultHolder<UnreportedReward> getUnreportedReward(String userId) {
        ResultHolder<UnreportedReward> result = new ResultHolder<>();
        try {
            String url = MessageFormat.format("server/2_6/phone/{0}/invited_friends_unreported_reward", userId);
            return ApiResponseParser.executeWithDefaultTimeout(new RequestInfo(url, 1, null), new UnreportedRewardParser(), true);
        } catch (Exception e) {
            result.setError(new ApiException(500, "no result", null));
            return result;
        }
    }

    @Override
    public ResultHolder<Object> confirmTaxiArrived(String userId, long rideId, int radius) {
        String url;
        // The "#" pattern drops grouping, so 1234567 stays "1234567" rather than "1,234,567".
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
        // String.valueOf stops MessageFormat from grouping digits, so 1234 does not become
        // "1,234".
        String url = MessageFormat.format("rating/v1/rider/reasons?external_class_ids={0}", String.valueOf(externalClassId));
        // A comma is only logged; the request is still sent.
        if (url.contains(",")) {
            Logger.logException(new Exception("Illegal url exception: getRatingReasons should not contain comma in url"));
        }
        return ApiResponseParser.executeWithDefaultTimeout(new RequestInfo(url, 1, null), new RatingReasonsParser(), true);
    }

    @Override
    public ResultHolder<AuthTokenResponse3> refreshAuthToken(String userId, String grantType, String code) {
        Logger.log("refreshToken called from Server Api ");
        String url = MessageFormat.format("api/v2/phone/{0}/auth/token", userId);
        // The stored refresh token is read only when grantType is "refresh_token"; otherwise null
        // is passed to putOpt.
        JSONObject postJson = JsonBuilder.create().put("grant_type", grantType).putOpt("refresh_token", "refresh_token".equals(grantType) ? AppInitializer.getRefreshToken(GettApplication.getAppContext()) : null).putOpt("code", code).build();
        return ApiResponseParser.executeWithDefaultTimeout(new RequestInfo(url, 2, postJson), new AuthTokenParser(), true);
    }

    @Override
    @Nullable
    public ResultHolder<Object> setMarketingSubscription(@Nullable String userId, @Nullable String name, boolean isOpted) {
        String url;
        url = MessageFormat.format("api/v1/phone/{0}/users/marketing-subscriptions", userId);
        JSONArray subscriptions = new JSONArray();
        // Sends a single subscription, named by the caller, with its opted_in flag.
        subscriptions.put(JsonBuilder.create().put("subscription_type", name).put("opted_in", Boolean.valueOf(isOpted)).build());
        JSONObject postJson = JsonBuilder.create().put("marketing_subscriptions", subscriptions).build();
        return ApiResponseParser.executeWithDefaultTimeout(new RequestInfo(url, 2, postJson), new EmptyResponseParser(), true);
    }
}
