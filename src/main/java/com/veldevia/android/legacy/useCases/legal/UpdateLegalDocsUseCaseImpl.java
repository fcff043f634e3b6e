/*
 * Sends acceptance of the legal documents for the request's country and language through the
 * request's server handle and maps the result to a status with applyResponse. Only on SUCCEED does
 * it update the local session terms and mark that language as accepted.
 */
package com.veldevia.android.legacy.useCases.legal;

import com.veldevia.android.legacy.settings.Settings;
import com.veldevia.android.legacy.useCases.ServerUseCase;

import unnamed.ServiceLocator;
import unnamed.TermsHelper;
import unnamed.UserSessionManager;

public class UpdateLegalDocsUseCaseImpl extends ServerUseCase implements UpdateLegalDocsUseCase {
    @Override
    public Response execute(Request request) {
        Response response = new Response();

        applyResponse(request.data.acceptLegalDocuments(request.country, request.language), response);

        if (response.status == ResponseStatus.SUCCEED) {
            UserSessionManager userSessionManager = ServiceLocator.get(UserSessionManager.class);
            userSessionManager.setLegalAndPolicyTerms(Settings.getUserSettings(), null);
            TermsHelper.INSTANCE.markAccepted(request.language);
        }

        return response;
    }
}
