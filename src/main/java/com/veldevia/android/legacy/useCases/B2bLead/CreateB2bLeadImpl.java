/*
 * Sends a B2B lead to the server through the request's data source, passing the six contact fields
 * in order, and lets the base use case's handleResult fill the response.
 */
package com.veldevia.android.legacy.useCases.B2bLead;

import com.veldevia.android.legacy.useCases.ServerUseCase;

public class CreateB2bLeadImpl extends ServerUseCase implements CreateB2bLeadUseCase {

    @Override
    public Response execute(Request request) {
        Response response = new Response();
        handleResult(request.data.createB2bLead(request.customerName, request.phone, request.email,
                request.companyName, request.city, request.comment), response);
        return response;
    }
}
