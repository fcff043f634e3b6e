/*
 * Fetches the drivers for a hail near a location and copies the list into the response.
 */
package com.veldevia.android.legacy.fragments.streethail.usecases;

import com.veldevia.android.legacy.model.InviteDriversResponse;
import com.veldevia.android.legacy.useCases.ServerUseCase;

import unnamed.ResultHolder;

public class GetDriversUseCaseImpl extends ServerUseCase implements GetDriversUseCase {
    @Override
    public GetDriversUseCase.Response execute(GetDriversUseCase.Request request) {
        GetDriversUseCase.Response response = new GetDriversUseCase.Response();
        ResultHolder<InviteDriversResponse> result = request.data.getDrivers(request.hailId, request.location);
        handleResult(result, response);
        // Only SUCCEED copies data; any other status leaves drivers null, so callers must check
        // responseStatus before reading it.
        switch (response.responseStatus) {
            case SUCCEED:
                response.drivers = result.getData().getDrivers();
                break;
        }
        return response;
    }
}
