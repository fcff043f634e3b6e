package com.veldevia.android.api;

import com.veldevia.android.legacy.api.ApiException;

/**
 * API Listener interface.
 */
public interface ApiListener {
    /**
     * Called on success API call.
     * @param data Data returned.
     */
    void onSuccess(Object data);
    /**
     * Called on error in process.
     * @param exception Exception occurred.
     */
    void onError(ApiException exception);
}
