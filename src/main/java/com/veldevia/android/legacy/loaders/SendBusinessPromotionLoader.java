/*
 * Sends a business promotion through the geocode service in the background and copies the
 * response's status, data and error into a LoaderResult.
 */
package com.veldevia.android.legacy.loaders;

import unnamed.GeocodeService;
import unnamed.LoaderResult;
import unnamed.ServiceResponse;

public class SendBusinessPromotionLoader extends BaseAsyncTaskLoader {

    public GeocodeService geocodeService;

    public String businessId;
    public String phoneNumber;
    public String promoCode;
    public String sessionToken;

    /**
     * Passes a null context to the base class and leaves geocodeService and all four request
     * fields unset, so they must be assigned before loadInBackground runs.
     */
    protected SendBusinessPromotionLoader() {
        super(null);
    }

    @Override
    public LoaderResult loadInBackground() {
        LoaderResult result = new LoaderResult();
        ServiceResponse<Object> response = geocodeService.sendBusinessPromotion(businessId, phoneNumber, promoCode, sessionToken);
        result.setStatus(response.getStatus());
        result.setData(response.getData());
        result.setError(response.getError());
        return result;
    }
}
