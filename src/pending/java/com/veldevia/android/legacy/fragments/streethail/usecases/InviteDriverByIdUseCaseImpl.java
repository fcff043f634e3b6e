package com.veldevia.android.legacy.fragments.streethail.usecases;

import com.veldevia.android.legacy.model.InviteDriverResponse;
import com.veldevia.android.legacy.useCases.ServerUseCase;

import unnamed.ServerResult;

public class InviteDriverByIdUseCaseImpl extends ServerUseCase implements InviteDriverByIdUseCase {
    @Override
    public InviteDriverByIdUseCase.Response execute(InviteDriverByIdUseCase.Request request) {
        InviteDriverByIdUseCase.Response response = new InviteDriverByIdUseCase.Response();
        ServerResult<InviteDriverResponse> result =  request.api.inviteDriverById(request.hailId, request.driverId, request.message);
        handleResult(result, response);
        switch (response.responseStatus) {
            case SUCCEED:
                // The driver and the invite id come from the same body, and only on success. On
                // any other status both stay null, so callers check responseStatus first.
                response.driver = result.getBody().getDriver();
                response.inviteId = result.getBody().getInviteId();
                break;
        }
        return response;
    }
}
