/*
 * Sets the valid flag from CreditCardFormatter.isValidEmail applied to the request email as given,
 * without trimming.
 */
package com.veldevia.android.legacy.useCases.emailregistration;

import unnamed.CreditCardFormatter;

public class ValidateEmailUseCaseImpl implements ValidateEmailUseCase {

    @Override
    public Result execute(Request request) {
        Result result = new Result();
        result.valid = CreditCardFormatter.isValidEmail(request.email);
        return result;
    }
}
