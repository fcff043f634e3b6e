/*
 * Runs LoadRatingReasonsImpl against a ServerApi built with java.lang.reflect.Proxy. The proxy
 * answers getRatingReasons for order 7 with a prepared ResultHolder and returns null for every
 * other call. A successful holder must come through as SUCCEED, with the reasons list and the
 * number beside it copied unchanged. A failed holder must give NOT_SUCCEED with the error's
 * message, an empty list and a count of 0, except that the status code 503 maps to SECURITY_ERROR.
 */
package com.veldevia.android.legacy.useCases.rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.legacy.fragments.order.Rating.RatingReason;
import com.veldevia.android.legacy.useCases.ServerUseCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;

import unnamed.RatingReasons;
import unnamed.ResultHolder;
import unnamed.ServerApi;

/** The reasons offered with a low rating (rate the ride), as the server's answer leaves them for the cache. */
@RunWith(RobolectricTestRunner.class)
public class LoadRatingReasonsTest {

    /**
     * The request asks for order 7, and the proxy checks that id again. A use case that asked for
     * any other order would get null instead of the prepared answer.
     */
    private static LoadRatingReasonsUseCase.Response load(ResultHolder<RatingReasons> answer) {
        LoadRatingReasonsUseCase.Request request = new LoadRatingReasonsUseCase.Request();
        request.orderId = 7;
        request.data = (ServerApi) Proxy.newProxyInstance(ServerApi.class.getClassLoader(), new Class<?>[] {ServerApi.class},
                (proxy, method, args) -> "getRatingReasons".equals(method.getName()) && (int) args[0] == 7 ? answer : null);
        return new LoadRatingReasonsImpl().execute(request);
    }

    /**
     * The same code goes into the holder's status and into its ApiException, along with a fixed
     * message that the response must repeat.
     */
    private static ResultHolder<RatingReasons> failed(int statusCode) {
        ResultHolder<RatingReasons> answer = new ResultHolder<>();
        answer.setStatusCode(statusCode);
        answer.setError(new ApiException(statusCode, "No reasons today", null));
        return answer;
    }

    @Test
    public void theReasonsAndTheirStarLimitAreKept() {
        RatingReason late = new RatingReason(1, "Late");
        RatingReason rude = new RatingReason(2, "Rude");
        // The 3 passed beside the list is what the response must expose as totalCount.
        ResultHolder<RatingReasons> answer = new ResultHolder<>(new RatingReasons(new ArrayList<>(Arrays.asList(late, rude)), 3));
        // The holder has a 200 status and no error set.
        answer.setStatusCode(200);
        LoadRatingReasonsUseCase.Response response = load(answer);
        assertEquals(ServerUseCase.ResponseStatus.SUCCEED, response.status);
        assertEquals(Arrays.asList(late, rude), response.ratingReasons);
        assertEquals(3, response.totalCount);
    }

    @Test
    public void aFailedAnswerLeavesNoReasonsAndTellsWhy() {
        // The code 400 takes the ordinary failure path, which gives NOT_SUCCEED.
        LoadRatingReasonsUseCase.Response response = load(failed(400));
        assertEquals(ServerUseCase.ResponseStatus.NOT_SUCCEED, response.status);
        assertEquals("No reasons today", response.message);
        // an empty list, not null: the cache takes it as "no reasons to offer"
        assertTrue(response.ratingReasons.isEmpty());
        assertEquals(0, response.totalCount);
        // the service being down is told apart
        assertEquals(ServerUseCase.ResponseStatus.SECURITY_ERROR, load(failed(503)).status);
    }
}
