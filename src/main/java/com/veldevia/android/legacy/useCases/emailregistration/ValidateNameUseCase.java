package com.veldevia.android.legacy.useCases.emailregistration;

import unnamed.UseCase;

/**
 * Validates a full name and splits it into first name & last name. An empty name is invalid
 */
public interface ValidateNameUseCase extends UseCase<ValidateNameUseCase.Request, ValidateNameUseCase.Result> {
    class Request {
        public String fullName;
    }

    /**
     * A null or empty name yields valid false with both name fields set to empty strings.
     */
    class Result {
        public boolean valid;
        public String firstName;
        public String lastName;
    }
}
