/*
 * Registers a phone number in up to two server calls. With no country given, it first looks up
 * countries for the number and takes the default one, saving it into settings and onto the
 * request; it then registers with that country's code and copies the token, new-user flag and user
 * id on success.
 */
package com.veldevia.android.legacy.useCases.registration;

import com.veldevia.android.legacy.model.Country;
import com.veldevia.android.legacy.useCases.ServerUseCase;

import java.util.List;

import unnamed.CountryFinder;
import unnamed.RegistrationData;
import unnamed.ResultHolder;

public class RegisterUserUseCaseImpl extends ServerUseCase implements RegisterUserUseCase {


	@Override
	public Response execute(final Request request) {

		Response response = new Response();


		if (request.country == null) {
			ResultHolder<?> countryServerResponse = request.data.lookupCountries(null, request.phoneNumber);
			handleResult(countryServerResponse, response);
			// A failed lookup returns at once with the status handleResult left; on success the
			// data must be a List of Country for the casts below.
			if (!ResponseStatus.SUCCEED.equals(response.responseStatus)) {
				return response;
			} else {
				//if succeeded find the default country.
				request.country = CountryFinder.findFirst(new CountryFinder.CountryPredicate<Country>() {
					@Override
					public boolean matches(Country country) {
						return country.isDefault();
					}
				}, (Country[]) ((List) countryServerResponse.getData()).toArray(new Country[0]));

				// request.country now holds the found country, so reusing the request skips the
				// lookup.
				if (request.country!=null) {
					request.applicationSettings.setCountry(request.country);
				}
			}
		}

		// Reached with null when the lookup found no default country; registration is then not
		// attempted.
		if (request.country == null) {
			response.responseStatus = ResponseStatus.NOT_SUCCEED;
			return response;
		}

		ResultHolder<RegistrationData> serverResponse = request.data.registerUser(
				request.phoneNumber,
				request.country.getCode(),
				request.platformId,
				request.deviceToken,
				request.resendMethod
		);

		handleResult(serverResponse, response);

		if (ResponseStatus.SUCCEED.equals(response.responseStatus)) {

			response.accessToken = serverResponse.getData().getAccessToken();
			response.isNewUser = serverResponse.getData().isNewUser();
			response.userId = serverResponse.getData().getUserId();

		}

		return response;
	}
}
