/*
 * Logs a loading-chain API error, then hands the activity, the manager and the exception to
 * SplashManager.showLoadingChainErrorOf.
 */
package com.veldevia.android.redesign.ui.gett.managers

import com.veldevia.android.redesign.ui.gett.GettActivity
import com.veldevia.network.responseexception.ResponseException
import unnamed.Logger

internal class ConnectUiLoadingErrorLambda(
    private val context: GettActivity,
    private val viewModel: SplashManager
) : (ResponseException?) -> Unit {
    override fun invoke(ex: ResponseException?) {
        Logger.log("onLoadingChainApiError - $ex")
        // A null exception throws NullPointerException here, after the log line.
        SplashManager.showLoadingChainErrorOf(context, viewModel, ex!!)
    }
}
