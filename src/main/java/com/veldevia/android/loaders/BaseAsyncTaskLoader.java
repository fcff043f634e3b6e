package com.veldevia.android.loaders;

import android.content.Context;

import com.veldevia.android.mixpanel.MixPanelNew;
import com.veldevia.android.model.LoaderResponse;

import unnamed.Logger;

/**
 * Base of the old generation's loaders: the legacy BaseAsyncTaskLoader (the result is kept and
 * handed out again on restart), plus the retry of a geocoding search that the provider refused
 * for its quota.
 *
 * @param <D> the type of the loaded result
 */
public abstract class BaseAsyncTaskLoader<D> extends com.veldevia.android.legacy.loaders.BaseAsyncTaskLoader<D> {

    /** The error code of a search that went over the provider's query limit. */
    private static final int OVER_QUERY_LIMIT = 666;
    private static final int MAX_QUERY_RETRIES = 3;
    private static final long QUERY_RETRY_PAUSE_MILLIS = 1000;

    private int overQueryRetry = 0;

    public BaseAsyncTaskLoader(Context context) {
        super(context);
    }

    /**
     * When the search was refused for its quota, reports it for the given api and loads again
     * after a short pause, at most three times in the loader's life. Any other response, or an
     * interrupted pause, is returned as it is.
     */
    protected LoaderResponse checkOverQueryLimit(LoaderResponse response, String api) {
        LoaderResponse result = response;
        if (overQueryRetry < MAX_QUERY_RETRIES && response != null && response.getThrowable() != null
                && response.getThrowable().getErrorCode() == OVER_QUERY_LIMIT) {
            try {
                Logger.d("GT/Net", response.getThrowable().getMessage());
                MixPanelNew.Instance().eventQuotaError(api);
                overQueryRetry++;
                Thread.sleep(QUERY_RETRY_PAUSE_MILLIS);
                result = (LoaderResponse) loadInBackground();
            } catch (Exception e) {
                return result;
            }
        }
        return result;
    }
}
