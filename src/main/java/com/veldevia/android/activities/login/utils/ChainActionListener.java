/*
 * Callback through which a single chain step reports success or failure.
 */
package com.veldevia.android.activities.login.utils;

public interface ChainActionListener {
    void onSuccess(ChainAction action);
    void onError(ChainAction action, Exception ex);
}
