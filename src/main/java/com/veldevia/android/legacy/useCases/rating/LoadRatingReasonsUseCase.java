/*
 * Defines the rating-reasons use case: its request adds an order id to the server payload, and its
 * response adds a total count and a reason list to the status and message.
 */
package com.veldevia.android.legacy.useCases.rating;

import com.veldevia.android.legacy.fragments.order.Rating.RatingReason;
import com.veldevia.android.legacy.useCases.ServerUseCase;

import java.util.ArrayList;

import unnamed.UseCase;

public interface LoadRatingReasonsUseCase extends UseCase<LoadRatingReasonsUseCase.Request, LoadRatingReasonsUseCase.Response> {

    class Request extends ServerUseCase.ServerPayload {
        public int orderId;
    }

    class Response extends ServerUseCase.ServerResult {
        public int totalCount;
        public ArrayList<RatingReason> ratingReasons;
    }
}
