package com.veldevia.android.legacy.useCases;

import unnamed.ResultHolder;
import unnamed.CreditCardFormatter;
import unnamed.ServerApi;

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
