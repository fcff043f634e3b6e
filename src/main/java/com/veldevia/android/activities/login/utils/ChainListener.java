/*
 * Callback telling the owner that a whole loading chain finished or failed.
 */
package com.veldevia.android.activities.login.utils;

public interface ChainListener {
    void onSuccess(LoadingChain chain);
    void onError(LoadingChain chain, Exception ex);
}
