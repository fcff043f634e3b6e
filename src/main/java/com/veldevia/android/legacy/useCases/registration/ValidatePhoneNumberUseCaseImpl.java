/*
 * Normalises a number to the country's global prefix plus the rest, then validates it:
 * formatPhoneNumber strips a local prefix or reuses or prepends the global one, and execute checks
 * length and digits.
 */
package com.veldevia.android.legacy.useCases.registration;

import com.veldevia.android.legacy.persistent.CountryInfo;

public class ValidatePhoneNumberUseCaseImpl implements ValidatePhoneNumberUseCase {


    @Override
    public PhoneNumberValidationResponse execute(PhoneNumberValidationRequest request) {


        PhoneNumberValidationResponse response = new PhoneNumberValidationResponse();

        response.formattedNumber = formatPhoneNumber(request.phoneNumber, request.countryInfo);

        int globalPrefixSize = String.valueOf(request.countryInfo.getGlobalCode()).length();

        // For example, an empty input with global code 12 formats to "12", length 2, which is not
        // longer than the prefix.
        if (response.formattedNumber.length() <= globalPrefixSize) {
            response.isInvalidLength = true;
            response.isTooShort = true;

            return response;
        }

        // With a country length of zero or less, any result longer than the prefix counts as
        // valid, digits or not.
        if (request.countryInfo.getLength() > 0) {
            // The formatted number must be all digits and exactly the country length.
            boolean isInvalid = !response.formattedNumber.matches("^([0-9]+)$") || (response.formattedNumber.length() != request.countryInfo.getLength());
            if (isInvalid) {
                response.isInvalidLength = true;
                return response;

            }
        }
        // Every check above passed, so the number is valid.
        response.isValid = true;

        return response;
    }


    public final String formatPhoneNumber(String phoneNumber, CountryInfo ctry) {

        String globalPrefix = String.valueOf(ctry.getGlobalCode());
        String localPrefix = String.valueOf(ctry.getLocalCode());

        // International form is checked first. With global code 12, local code 0 and length 6,
        // "01234" passes (2 + 5 equals 6 + 1, and it starts with "0"), loses the "0" and becomes
        // "121234".
        if (isInternationalNumber(phoneNumber, ctry)) {
            phoneNumber = phoneNumber.substring(localPrefix.length());
        } else if (isLocalNumber(phoneNumber, ctry)) {
            // A local-form number such as "123456" already begins with "12", so stripping and
            // re-adding the prefix returns it unchanged; any other input, such as "3456", just
            // gets "12" prepended.
            phoneNumber = phoneNumber.substring(globalPrefix.length());
        }

        return globalPrefix + phoneNumber;
    }


    public final boolean isLocalNumber(final String number, final CountryInfo ctry) {

        String globalPrefix = String.valueOf(ctry.getGlobalCode());

        return ctry.getLength() > 0
                && number.length() == ctry.getLength()
                && number.startsWith(globalPrefix);
    }


    public final boolean isInternationalNumber(final String number, CountryInfo ctry) {

        String globalPrefix = String.valueOf(ctry.getGlobalCode());
        String localPrefix = String.valueOf(ctry.getLocalCode());

        return ctry.getLength() > 0
                && globalPrefix.length() + number.length() == ctry.getLength() + localPrefix.length()
                && number.startsWith(localPrefix);
    }
}
