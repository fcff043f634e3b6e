/*
 * Splits a full name at single spaces into a first name and a last name made of the remaining
 * words.
 */
package com.veldevia.android.legacy.useCases.emailregistration;

public class ValidateNameUseCaseImpl implements ValidateNameUseCase {

    @Override
    public Result execute(Request request) {
        Result result = new Result();
        // A null or blank name gives empty parts and valid set to false.
        if (request.fullName == null || request.fullName.trim().equals("")) {
            result.firstName = "";
            result.lastName = "";
            result.valid = false;
            return result;
        }

        // For example, "Ann Marie Lee" gives first name "Ann" and last name "Marie Lee", while
        // "Ann" alone gives an empty last name.
        String[] nameSplit = request.fullName.trim().split(" ");
        if (nameSplit.length > 1) {
            result.firstName = nameSplit[0];

            String temp = "";
            for (int i = 1; i < nameSplit.length; i++) {
                temp += " " + nameSplit[i];
            }
            // Trimming drops the leading space that is added before the first joined word.
            result.lastName = temp.trim();
            result.valid = true;
            return result;
        }

        if (nameSplit.length == 1) {
            result.firstName = nameSplit[0];
            result.lastName = "";
            result.valid = true;
            return result;
        }

        return result;
    }
}
