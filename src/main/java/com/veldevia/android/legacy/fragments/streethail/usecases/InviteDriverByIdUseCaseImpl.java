/*
 * Invites one driver to a hail and, on success, copies the driver and the invite id from the
 * server result.
 */
package com.veldevia.android.legacy.fragments.streethail.usecases;

import com.veldevia.android.legacy.model.InviteDriverResponse;
import com.veldevia.android.legacy.useCases.ServerUseCase;

import unnamed.ResultHolder;

public class InviteDriverByIdUseCaseImpl extends ServerUseCase implements InviteDriverByIdUseCase {
    @Override
    public InviteDriverByIdUseCase.Response execute(InviteDriverByIdUseCase.Request request) {
        InviteDriverByIdUseCase.Response response = new InviteDriverByIdUseCase.Response();
        ResultHolder<InviteDriverResponse> result =  request.data.inviteDriverById(request.hailId, request.driverId, request.message);
        handleResult(result, response);
        switch (response.responseStatus) {
            case SUCCEED:
                response.driver = result.getData().getDriver();
                // The invite id is read from the result's hail id field. On any other status, both
                // driver and inviteId stay null.
                response.inviteId = result.getData().getHailID();
                break;
        }
        return response;
    }
}
