/*
 * Fetches an order's rating reasons through the request's server handle and fills the response's
 * count, list, status and message from that one result.
 */
package com.veldevia.android.legacy.useCases.rating;

import com.veldevia.android.legacy.useCases.ServerUseCase;

import java.util.ArrayList;

import unnamed.ResultHolder;
import unnamed.RatingReasons;

public class LoadRatingReasonsImpl extends ServerUseCase implements LoadRatingReasonsUseCase {

    @Override
    public Response execute(Request request) {

        Response response = new Response();
        // Starts as an empty list so the response carries a list even when the result has no data.
        response.ratingReasons = new ArrayList<>();
        ResultHolder<RatingReasons> result = request.data.getRatingReasons(request.orderId);

        if (result.getData() != null) {
            response.totalCount = result.getData().getTotalCount();
            response.ratingReasons = result.getData().getReasons();
        }

        applyResponse(result, response);

        return response;
    }

}
