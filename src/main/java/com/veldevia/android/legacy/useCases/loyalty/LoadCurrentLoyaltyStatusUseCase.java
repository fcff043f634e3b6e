/*
 * Declares a local lookup of the current loyalty status from a content resolver, reporting success
 * through the shared ServerUseCase status enum rather than a server base response.
 */
package com.veldevia.android.legacy.useCases.loyalty;

import android.content.ContentResolver;

import com.veldevia.android.legacy.model.LoyaltyStatus;
import com.veldevia.android.legacy.useCases.ServerUseCase;

import unnamed.UseCase;

public interface LoadCurrentLoyaltyStatusUseCase
        extends UseCase<LoadCurrentLoyaltyStatusUseCase.CurrentLoyaltyStatusRequest, LoadCurrentLoyaltyStatusUseCase.CurrentLoyaltyStatusResponse> {


    class CurrentLoyaltyStatusRequest {
        public ContentResolver contentResolver;
    }


    class CurrentLoyaltyStatusResponse {
        public ServerUseCase.ResponseStatus responseStatus;
        /**
         * Null unless the status is SUCCEED.
         */
        public LoyaltyStatus loyaltyStatus;
    }
}
