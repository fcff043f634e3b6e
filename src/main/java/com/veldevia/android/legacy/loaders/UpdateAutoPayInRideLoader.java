/*
 * Changes a ride's auto-pay mode and payment method for a user through one synchronous API call.
 * The status, the Boolean data and the error are copied into a ContactLookupResult.
 */
package com.veldevia.android.legacy.loaders;

import android.content.Context;

import unnamed.ServiceResponse;
import unnamed.ApiService;
import unnamed.ApiServiceImpl;
import unnamed.ContactLookupResult;

public class UpdateAutoPayInRideLoader extends BaseAsyncTaskLoader {
    public ApiService api;
    public String userId;
    public long rideId;
    public int autoPayMode;
    public String paymentMethodId;

    /**
     * The constructor takes paymentMethodId before autoPayMode, the same order as the API call,
     * which differs from the order the fields are declared in.
     */
    public UpdateAutoPayInRideLoader(Context context, String userId, long rideId, String paymentMethodId, int autoPayMode) {
        super(context);
        api = new ApiServiceImpl();
        this.userId = userId;
        this.rideId = rideId;
        this.autoPayMode = autoPayMode;
        this.paymentMethodId = paymentMethodId;
    }

    @Override
    public ContactLookupResult loadInBackground() {
        final ContactLookupResult result = new ContactLookupResult();
        final ServiceResponse<Boolean> response = api.updateAutoPayInRide(userId, rideId, paymentMethodId,
                autoPayMode);
        result.setStatus(response.getStatus());
        result.setData(response.getData());
        result.setError(response.getError());
        return result;
    }

    /**
     * Returns the mode that was sent, so the caller can apply it after the load.
     */
    public int getAutoPayMode() {
        return autoPayMode;
    }
}
