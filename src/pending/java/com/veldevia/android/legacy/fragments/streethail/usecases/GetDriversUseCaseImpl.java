package com.veldevia.android.legacy.fragments.streethail.usecases;

import com.veldevia.android.legacy.model.InviteDriversResponse;
import com.veldevia.android.legacy.useCases.ServerUseCase;

import unnamed.ServerResult;

public class GetDriversUseCaseImpl extends ServerUseCase implements GetDriversUseCase {
    @Override
    public GetDriversUseCase.Response execute(GetDriversUseCase.Request request) {
        GetDriversUseCase.Response response = new GetDriversUseCase.Response();
        ServerResult<InviteDriversResponse> result = request.api.getDrivers(request.hailId, request.location);
        handleResult(result, response);
        switch (response.responseStatus) {
            case SUCCEED:
                // The body is read only on success. Callers must check responseStatus before using
                // drivers, because it stays null on any other status.
                response.drivers = result.getBody().getDrivers();
                break;
        }
        return response;
    }
}
