/*
 * Declares the carriers for registering a phone number. The request may omit the country, in which
 * case the implementation looks one up and stores it in applicationSettings; the response carries
 * the access token, new-user flag and user id.
 */
package com.veldevia.android.legacy.useCases.registration;

import com.veldevia.android.enums.Enums;
import com.veldevia.android.enums.Enums.ResendMethod;
import com.veldevia.android.legacy.model.Country;
import com.veldevia.android.legacy.settings.ApplicationSettings;
import com.veldevia.android.legacy.useCases.ServerUseCase;

import unnamed.UseCase;

public interface RegisterUserUseCase extends UseCase<RegisterUserUseCase.Request, RegisterUserUseCase.Response> {


	class Request extends ServerUseCase.BaseRequest {

		public String phoneNumber;
		public Country country;
		public int platformId;
		public ApplicationSettings applicationSettings;
		public String deviceToken;
		public Enums.ResendMethod resendMethod;

	}


	class Response extends ServerUseCase.BaseResponse {

		public String accessToken;
		public boolean isNewUser;
		public int userId;
	}
}
