/*
 * Fetches loyalty data for an account and, on success, copies the member id and loyalty status
 * into the UserSession singleton.
 */
package com.veldevia.android.legacy.useCases.loyalty;

import com.veldevia.android.legacy.useCases.ServerUseCase;

import unnamed.LoyaltyData;
import unnamed.ResultHolder;
import unnamed.UserSession;

public class UpdateLoyaltyDataUseCaseImpl extends ServerUseCase implements UpdateLoyaltyDataUseCase {

    @Override
    public Response execute(Request request) {
        Response response = new Response();

        ResultHolder<LoyaltyData> loyaltyDataServerResponse = request.data.getLoyaltyData(request.accountId);
        handleResult(loyaltyDataServerResponse, response);
        if (response.status == ResponseStatus.SUCCEED) {
            // A successful response with no data is downgraded to NOT_SUCCEED and leaves the
            // session untouched, so callers never see success without an update.
            if(loyaltyDataServerResponse.getData() != null) {
                UserSession.getInstance().setMemberId(loyaltyDataServerResponse.getData().getMemberId());
                UserSession.getInstance().setLoyaltyStatus(loyaltyDataServerResponse.getData().getLoyaltyStatus());
            } else {
                response.status = ResponseStatus.NOT_SUCCEED;
            }
        }
        return response;
    }
}
