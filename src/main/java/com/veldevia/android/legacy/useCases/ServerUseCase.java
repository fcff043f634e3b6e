package com.veldevia.android.legacy.useCases;

import unnamed.ResultHolder;
import unnamed.CreditCardFormatter;
import unnamed.ServerApi;
import unnamed.UserApiService;

public class ServerUseCase {
    public enum ResponseStatus {
        SUCCEED, NOT_SUCCEED, SECURITY_ERROR
    }

    public static class ServerResult {
        public ResponseStatus status;
        public String message;
    }

    public static class ServerPayload {
        public ServerApi data;
        /** The screen's event tracker for the request. */
        public unnamed.EventTracker tracker;
    }

    /**
     * The request of the use cases that do not set their server handle: it starts on the
     * legacy user API (UserApiService), as the callers that set it pass.
     */
    public static class BaseRequest extends ServerPayload {
        public BaseRequest() {
            data = new UserApiService();
        }
    }

    /**
     * The response of those use cases: the status and message that applyResponse fills; some
     * callers read them as responseStatus and errorMessage, which handleResult keeps equal.
     */
    public static class BaseResponse extends ServerResult {
        public ResponseStatus responseStatus;
        public String errorMessage;
    }

    /** The same request under the name some use cases give it. */
    public static class ServerRequest extends BaseRequest {
        /** The header the street-hail screens set; the API calls make their own, so nothing reads it. */
        public unnamed.RequestHeader header;
    }

    /** The same response under the name some use cases give it. */
    public static class ServerResponse extends BaseResponse {
    }

    /** The same request under the name some use cases give it. */
    public static class RequestBase extends BaseRequest {
        /** The context the legacy ride screen sets; the API calls make their own headers, so nothing reads it. */
        public unnamed.RequestHeader context;
    }

    /** The same response under the name some use cases give it. */
    public static class ResponseBase extends BaseResponse {
    }

    /**
     * applyResponse for the BaseResponse use cases: also sets responseStatus and errorMessage.
     */
    public void handleResult(ResultHolder<?> responseEntity, BaseResponse response) {
        applyResponse(responseEntity, response);
        response.responseStatus = response.status;
        response.errorMessage = response.message;
    }

    /**
     * Null result or status 503 gives SECURITY_ERROR. No error gives SUCCEED. Any other error
     * gives NOT_SUCCEED with the error's message, or its localized message when that message is
     * empty.
     */
    public void applyResponse(ResultHolder responseEntity, ServerResult serverResult) {
        if (responseEntity == null) {
            serverResult.status = ResponseStatus.SECURITY_ERROR;
            return;
        }

        Throwable throwable = responseEntity.getError();

        if (throwable == null) {
            serverResult.status = ResponseStatus.SUCCEED;
        } else {

            // The status code is only checked when an error is present; a 503 without an error
            // still counts as SUCCEED.
            if (responseEntity.getStatusCode() == 503) {
                serverResult.status = ResponseStatus.SECURITY_ERROR;
            } else {
                serverResult.status = ResponseStatus.NOT_SUCCEED;

                if (responseEntity.getError() != null) {
                    if (responseEntity.getError() != null &&
                            !CreditCardFormatter.isEmpty(responseEntity.getError().getMessage())) {
                        serverResult.message = responseEntity.getError().getMessage();
                    } else {
                        serverResult.message = responseEntity.getError().getLocalizedMessage();
                    }
                }
            }
        }
    }
}
