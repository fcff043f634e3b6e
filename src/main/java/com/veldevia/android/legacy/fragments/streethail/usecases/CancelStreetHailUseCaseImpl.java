/*
 * Sends the cancel for a hail and user through request.data, and handleResult sets the response
 * status. A successful cancel returns nothing, so the response carries only that status.
 */
package com.veldevia.android.legacy.fragments.streethail.usecases;

import com.veldevia.android.legacy.useCases.ServerUseCase;

public class CancelStreetHailUseCaseImpl extends ServerUseCase implements CancelStreetHailUseCase {
    @Override
    public CancelStreetHailUseCase.Response execute(CancelStreetHailUseCase.Request request) {
        CancelStreetHailUseCase.Response response = new CancelStreetHailUseCase.Response();
        handleResult(request.data.cancelStreetHail(request.hailId, request.userId), response);
        switch (response.responseStatus) {
            case SUCCEED:
                // a successful cancel carries no data to extract
                break;
        }
        return response;
    }
}
