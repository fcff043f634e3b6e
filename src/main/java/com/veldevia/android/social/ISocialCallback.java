/*
 * Callback through which an asynchronous operation reports either its result or its failure.
 */
package com.veldevia.android.social;

public interface ISocialCallback
{
    void onSuccess( Object result );
    void onError( Throwable error );
}
