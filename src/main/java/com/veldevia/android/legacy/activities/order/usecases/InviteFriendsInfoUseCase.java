/*
 * Describes the request and response for fetching invite-friends information, where the request
 * carries a friends query string.
 */
package com.veldevia.android.legacy.activities.order.usecases;

import com.veldevia.android.legacy.model.InviteFriendsInfo;
import com.veldevia.android.legacy.useCases.ServerUseCase;

import unnamed.UseCase;

public interface InviteFriendsInfoUseCase extends UseCase<InviteFriendsInfoUseCase.Request, InviteFriendsInfoUseCase.Response> {
	public static class Request extends ServerUseCase.BaseRequest {
		public String friendsQuery;
	}
	public static class Response extends ServerUseCase.BaseResponse {
		public InviteFriendsInfo info;
	}
}
