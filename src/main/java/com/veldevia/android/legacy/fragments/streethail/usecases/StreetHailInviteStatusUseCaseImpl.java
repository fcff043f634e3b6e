/*
 * Asks the server for one driver's invite status on a hail, and copies the status and expiry time
 * into the response on success.
 */
package com.veldevia.android.legacy.fragments.streethail.usecases;

import com.veldevia.android.legacy.model.InviteDriverConnectionStatusResponse;
import com.veldevia.android.legacy.useCases.ServerUseCase;

import unnamed.ResultHolder;

public class StreetHailInviteStatusUseCaseImpl extends ServerUseCase implements StreetHailInviteStatusUseCase {
    @Override
    public StreetHailInviteStatusUseCase.Response execute(StreetHailInviteStatusUseCase.Request request) {
        StreetHailInviteStatusUseCase.Response response = new StreetHailInviteStatusUseCase.Response();
        ResultHolder<InviteDriverConnectionStatusResponse> result = request.data.getInviteStatus(request.hailId, request.driverId);
        handleResult(result, response);
        // On any status but SUCCEED, status stays null and expiryTime keeps its default of 0, so a
        // zero expiry can mean no data was returned.
        switch (response.responseStatus) {
            case SUCCEED:
                response.status = result.getData().getStatus();
                response.expiryTime = result.getData().getExpiryTime();
                break;
        }
        return response;
    }
}
