/*
 * Declares the input and output for loading the loyalty status list around the current status. The
 * request's two tier ids only feed the hasChanged decision; the response carries the list, the
 * current status's neighbours, its rank and two flags.
 */
package com.veldevia.android.legacy.useCases.loyalty;

import android.content.ContentResolver;

import com.veldevia.android.legacy.model.LoyaltyStatus;
import com.veldevia.android.legacy.useCases.ServerUseCase;

import java.util.List;

import unnamed.UseCase;

public interface LoadLoyaltyStatusUseCase
        extends UseCase<LoadLoyaltyStatusUseCase.LoyaltyStatusRequest, LoadLoyaltyStatusUseCase.LoyaltyStatusResponse> {


    class LoyaltyStatusRequest {
        public ContentResolver contentResolver;
        public int tierId;
        public int selectedTierId;
    }


    class LoyaltyStatusResponse {
        public ServerUseCase.ResponseStatus responseStatus;
        public LoyaltyStatus currentStatus;
        public LoyaltyStatus previousStatus;
        public LoyaltyStatus nextStatus;
        public List<LoyaltyStatus> statusList;
        public int statusIndex;
        public boolean hasChanged;
        public boolean isLastStatus;
    }
}
