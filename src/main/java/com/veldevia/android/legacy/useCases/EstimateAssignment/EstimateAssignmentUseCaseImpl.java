package com.veldevia.android.legacy.useCases.EstimateAssignment;

import com.veldevia.android.legacy.useCases.ServerUseCase;

/**
 * No call of this tree's server API brings an assignment estimate (and the session never turns the
 * estimate on: Settings.isEstimateAssignmentEnabled), so the answer is "not succeeded", without one.
 */
public class EstimateAssignmentUseCaseImpl extends ServerUseCase implements EstimateAssignmentUseCase {

    @Override
    public Response execute(Request request) {
        Response response = new Response();
        response.status = ResponseStatus.NOT_SUCCEED;
        response.responseStatus = ResponseStatus.NOT_SUCCEED;
        return response;
    }
}
