package unnamed;

import androidx.annotation.Nullable;

import com.veldevia.android.legacy.model.UnreportedReward;
import com.veldevia.android.legacy.model.terms_and_condition.LegalAndPolicyTermsResponse;

/**
 * The user calls of the legacy server API, each answered synchronously in a ResultHolder.
 */
public interface ServerApi {

    ResultHolder<LegalAndPolicyTermsResponse> acceptLegalDocuments(String userId, String docsIdCommaSeparated);

    ResultHolder<Object> updateMarketingOptIn(@Nullable String userId, boolean optIn);

    ResultHolder<UnreportedReward> getUnreportedReward(String userId);

    ResultHolder<Object> confirmTaxiArrived(String userId, long rideId, int radius);

    ResultHolder<Object> sendMessageToDriver(String userId, long rideId, int messageType);

    ResultHolder<RatingReasons> getRatingReasons(int externalClassId);

    ResultHolder<AuthTokenResponse3> refreshAuthToken(String userId, String grantType, String code);

    @Nullable
    ResultHolder<Object> setMarketingSubscription(@Nullable String userId, @Nullable String name, boolean isOpted);
}
