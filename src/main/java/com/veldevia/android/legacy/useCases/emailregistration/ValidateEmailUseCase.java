/*
 * Declares the request holding an email and the result flag that says whether it passed
 * validation.
 */
package com.veldevia.android.legacy.useCases.emailregistration;

import unnamed.UseCase;

/**
 * Validates an email address
 */
public interface ValidateEmailUseCase extends UseCase<ValidateEmailUseCase.Request, ValidateEmailUseCase.Result> {
    class Result {
        public boolean valid;
    }

    class Request {
        public String email;
    }
}
