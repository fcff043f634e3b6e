/*
 * Groups the legacy account calls by feature: five split-fare calls keyed by user and order, two
 * card calls, two auto-payment updates and one invitation call. Every method hands back its parsed
 * answer or its failure wrapped in a ServiceResponse, so callers never get a raw server body.
 */
package unnamed;

import com.veldevia.android.legacy.model.CreditCardsResponse;
import com.veldevia.android.legacy.model.PendingInviteListHolder;
import com.veldevia.android.legacy.model.splitfare.SplitFareParticipantsHolder;

import java.util.ArrayList;

/**
 * The legacy calls of split fare, cards, in-ride auto payment and contact invitations, each
 * answered synchronously in a ServiceResponse. ApiServiceImpl implements it.
 */
public interface ApiService {

    ServiceResponse<SplitFareParticipantsHolder> getSplitFareStatus(String userId, long orderId);

    ServiceResponse<SplitFareParticipantsHolder> acceptSplitFare(String userId, long orderId);

    ServiceResponse<Object> rejectSplitFare(String userId, long orderId);

    ServiceResponse<SplitFareParticipantsHolder> cancelSplitFare(String userId, long orderId, String reason);

    ServiceResponse<SplitFareParticipantsHolder> inviteToSplitFare(String userId, long orderId, ArrayList<String> phoneNumbers);

    ServiceResponse<CreditCardsResponse> getCreditCards(String customerId);

    /**
     * The card id comes before the user id here, the reverse of the other calls that take both.
     */
    ServiceResponse<Object> deleteCard(String cardId, String userId);

    ServiceResponse<Boolean> updateAutoPayInRide(String userId, long rideId, String paymentMethodId, int autoPayMode);

    /**
     * Unlike the in-ride variant, the payment method leads and the user id is an int rather than a
     * String.
     */
    ServiceResponse<Boolean> updateAutoPay(String paymentMethodId, int userId, int autoPayMode);

    ServiceResponse<PendingInviteListHolder> invite(String sessionToken, String inviteId);
}
