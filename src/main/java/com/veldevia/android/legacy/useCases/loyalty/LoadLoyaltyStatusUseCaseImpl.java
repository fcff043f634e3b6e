/*
 * Loads the current status and the status list from LoyaltyRepository, then fills in the current
 * status's neighbours, rank and a change flag. A missing status, an empty list or a status not in
 * the list gives NOT_SUCCEED, with the other fields left at their defaults.
 */
package com.veldevia.android.legacy.useCases.loyalty;

import com.veldevia.android.legacy.model.LoyaltyStatus;
import com.veldevia.android.legacy.useCases.ServerUseCase;

import java.util.List;

import unnamed.LoyaltyRepository;

public class LoadLoyaltyStatusUseCaseImpl implements LoadLoyaltyStatusUseCase {


    @Override
    public LoyaltyStatusResponse execute(LoyaltyStatusRequest rqst) {

        LoyaltyStatusResponse response = new LoyaltyStatusResponse();

        LoyaltyStatus currentStatus = LoyaltyRepository.findCurrentStatus(rqst.contentResolver);
        List<LoyaltyStatus> statusList = LoyaltyRepository.findStatusList(rqst.contentResolver);

        // The indexIn check makes position a valid index, so every get below stays in range.
        if (currentStatus != null && !statusList.isEmpty() && currentStatus.indexIn(statusList) != -1) {

            response.responseStatus = ServerUseCase.ResponseStatus.SUCCEED;
            response.currentStatus = currentStatus;
            response.statusList = statusList;

            int position = currentStatus.indexIn(statusList);


            // Ends reuse the current status for the missing neighbour: [A,B,C] with current A
            // gives previous A and next B; [A] alone gives A for both and isLastStatus true.
            if (position == 0) {
                response.previousStatus = response.currentStatus;
                response.nextStatus = response.statusList.size() > 1 ? response.statusList.get(position + 1) : response.currentStatus;
                response.isLastStatus = response.statusList.size() == 1;
            } else if (position == response.statusList.size() - 1) {
                response.previousStatus = response.statusList.get(position - 1);
                response.nextStatus = response.currentStatus;
                response.isLastStatus = true;
            } else {
                response.previousStatus = response.statusList.get(position - 1);
                response.nextStatus = response.statusList.get(position + 1);
            }
            response.statusIndex = response.currentStatus.rankIn(response.statusList);

            // hasChanged stays false only when tierId matches the current tier and selectedTierId
            // is -1; tierId 2, current tier 2 and selectedTierId 4 give true.
            if (response.statusList.size() > 0 && !(rqst.tierId == response.currentStatus.getTierId() && rqst.selectedTierId == -1)) {
                response.hasChanged = true;
            }
        } else {
            response.responseStatus = ServerUseCase.ResponseStatus.NOT_SUCCEED;
        }

        return response;
    }
}
