package com.veldevia.android.legacy.useCases.emailregistration;

import unnamed.UseCase;

/**
 * Generates a name using the user's email
 */
public interface GenerateNameUseCase extends UseCase<GenerateNameUseCase.Request, GenerateNameUseCase.Result> {
    /**
     * Each result holds a single name derived from the request email.
     */
    class Result {
        public String name;
    }

    /**
     * Must be non-null; the implementation trims it without a null check.
     */
    class Request {
        public String email;
    }
}
