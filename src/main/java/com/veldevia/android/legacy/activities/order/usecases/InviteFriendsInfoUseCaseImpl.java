/*
 * Passes the request's friends query to request.data.getInviteFriendsInfo. After handleResult, the
 * returned InviteFriendsInfo is copied into the response only when the status is SUCCEED.
 */
package com.veldevia.android.legacy.activities.order.usecases;

import com.veldevia.android.legacy.model.InviteFriendsInfo;
import com.veldevia.android.legacy.useCases.ServerUseCase;

import unnamed.ResultHolder;

public class InviteFriendsInfoUseCaseImpl extends ServerUseCase implements InviteFriendsInfoUseCase {
	@Override
	public Response execute(Request request) {
		final Response response = new Response();
		final ResultHolder<InviteFriendsInfo> results = request.data.getInviteFriendsInfo(request.friendsQuery);

		handleResult(results, response);

		switch (response.status) {
			case SUCCEED:
				response.info = results.getData();
				break;
		}

		return response;
	}
}
