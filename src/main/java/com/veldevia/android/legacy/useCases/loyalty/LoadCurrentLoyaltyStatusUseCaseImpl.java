/*
 * Reads the current loyalty status from LoyaltyRepository via the request's content resolver and
 * maps its presence to a status: a found status gives SUCCEED with the status, and null gives
 * NOT_SUCCEED.
 */
package com.veldevia.android.legacy.useCases.loyalty;

import com.veldevia.android.legacy.model.LoyaltyStatus;
import com.veldevia.android.legacy.useCases.ServerUseCase;

import unnamed.LoyaltyRepository;

public class LoadCurrentLoyaltyStatusUseCaseImpl implements LoadCurrentLoyaltyStatusUseCase {


    @Override
    public CurrentLoyaltyStatusResponse execute(CurrentLoyaltyStatusRequest rqst) {

        CurrentLoyaltyStatusResponse response = new CurrentLoyaltyStatusResponse();

        LoyaltyStatus loyaltyStatus = LoyaltyRepository.findCurrentStatus(rqst.contentResolver);


        // On NOT_SUCCEED loyaltyStatus stays null, so callers check responseStatus first.
        if (loyaltyStatus != null) {
            response.responseStatus = ServerUseCase.ResponseStatus.SUCCEED;
            response.loyaltyStatus = loyaltyStatus;
        } else
            response.responseStatus = ServerUseCase.ResponseStatus.NOT_SUCCEED;

        return response;
    }
}
