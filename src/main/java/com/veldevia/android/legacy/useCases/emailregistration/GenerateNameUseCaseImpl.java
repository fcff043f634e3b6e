/*
 * Derives a name from an email: the trimmed text before its first at sign.
 */
package com.veldevia.android.legacy.useCases.emailregistration;

public class GenerateNameUseCaseImpl implements GenerateNameUseCase {

    @Override
    public Result execute(Request request) {
        Result result = new Result();
        String tempName = request.email.trim();

        int index = tempName.indexOf("@");
        // No at sign, or one at the very start, keeps the whole trimmed email as the name.
        if (index <= 0) {
            result.name = tempName;
        } else {
            result.name = tempName.substring(0, index);
        }

        return result;
    }
}
