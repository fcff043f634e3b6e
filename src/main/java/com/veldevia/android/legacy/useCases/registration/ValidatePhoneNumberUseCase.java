/*
 * Declares the carriers for local phone number validation against a country: the response holds
 * the number normalised with the country's global prefix, plus three flags for too short, wrong
 * length and valid.
 */
package com.veldevia.android.legacy.useCases.registration;

import com.veldevia.android.legacy.persistent.CountryInfo;

import unnamed.UseCase;

public interface ValidatePhoneNumberUseCase extends UseCase<ValidatePhoneNumberUseCase.PhoneNumberValidationRequest, ValidatePhoneNumberUseCase.PhoneNumberValidationResponse> {


    class PhoneNumberValidationRequest {
        public String phoneNumber;
        public CountryInfo countryInfo;
    }


    class PhoneNumberValidationResponse {
        public String formattedNumber;
        public boolean isInvalidLength;
        public boolean isTooShort;
        public boolean isValid;
    }
}
