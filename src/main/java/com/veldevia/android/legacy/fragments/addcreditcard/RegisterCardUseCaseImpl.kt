/*
 * Registers a credit card through the payments helper in two phases: a prepare call, then a save
 * call that needs a token collected in between. execute runs prepare on the caller's thread, feeds
 * its result to handleResult, and returns early unless the status is SUCCEED. It then launches a
 * background job that runs the add-card task and copies any PAYMENTS_OS token into a SavedTokens
 * holder. It blocks until that job ends before trying the save. The prepared parameters sit in the
 * prepareResult field between phases, so each instance carries per-call state, and the final
 * status comes from the save result or is NOT_SUCCEED when no save happened.
 */
package com.veldevia.android.legacy.fragments.addcreditcard

import android.text.TextUtils
import com.veldevia.android.R
import com.veldevia.android.enums.Enums
import unnamed.GatewayRequestParams
import com.veldevia.android.redesign.ui.creditcard.model.savecard.SaveCreditCardResponse
import com.veldevia.android.legacy.useCases.ServerUseCase
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import java.util.concurrent.CancellationException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import unnamed.AddCardTask
import unnamed.AddCardTokenResult
import unnamed.ResultHolder
import unnamed.Logger
import unnamed.SavedTokens

class RegisterCardUseCaseImpl : ServerUseCase(), RegisterCardUseCase {


    /**
     * Each call builds a new handler that only prints the stack trace, so an uncaught failure in a
     * GlobalScope job ends that job instead of reaching execute.
     */
    private fun createExceptionHandler(): CoroutineExceptionHandler {
        return ExceptionHandler(CoroutineExceptionHandler)
    }

    class ExceptionHandler(key: CoroutineExceptionHandler.Key) :
        AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            exception.printStackTrace()
        }
    }

    /**
     * Written by the prepare phase and read by both the token job and the save block, and it is
     * kept across calls on the same instance.
     */
    private var prepareResult: GatewayRequestParams? = null

    override fun execute(request: RegisterCardUseCase.Request): RegisterCardUseCase.Response {
        val response = RegisterCardUseCase.Response()

        // try prepare card in payments os
        val preparePaymentsOsResult =
            request.paymentOsHelper?.prepareAddCard(
                request.sessionToken,
                request.gateway?.isBusiness,
                request.countryCode
            )
        // handleResult, inherited from ServerUseCase, sets the response status that the check
        // below reads.
        handleResult(preparePaymentsOsResult, response)
        if (response.status != ServerUseCase.ResponseStatus.SUCCEED) {
            Logger.logException(IllegalStateException("Failed to save Credit card - crash on prepare card phase - error " + response.paymentOsResponse?.errorMsg))

            return response
        }
        prepareResult = preparePaymentsOsResult?.data
        val tokens = SavedTokens()
        var heHostedResult: ResultHolder<SaveCreditCardResponse>? = null
        // collect tokens for payments os in a parallel job
        var tokensJob: Job? = null
        try {
            // The job is launched only when prepare returned data; with null data tokensJob stays
            // null and the explicit throw below routes to the generic-error path.
            tokensJob = prepareResult?.let {
                doParallelJob {
                    val results = getTokens(
                        listOf(
                            PaymentsOsAddCardTask(
                                request,
                                it
                            )
                        )
                    )
                    saveGatewayTokens(results, tokens)

                }
            }

            if (prepareResult == null) {
                throw Exception()
            }

        } catch (e: CancellationException) {
            handleCancelOrFailed(response, request)
            return response

        } catch (e: Exception) {
            handleCancelOrFailed(response, request)
            return response
        }

        //save hosted credit card after tokens job are done
        doAfterJobEnd(tokensJob) {
            tokens.prepareId = prepareResult?.requestId

            // When prepare supplies no timeout, the save waits up to 30000 ms, that is 30 seconds.
            val heTimeoutMillis = prepareResult?.timeout ?: 30000L
            // try to save hosted card
            if (tokens.paymentsOsToken.value != null) {
                heHostedResult = request.paymentOsHelper?.saveCard(
                    request.sessionToken,
                    tokens,
                    heTimeoutMillis,
                    request.userId,
                    request.gateway?.isBusiness ?: false
                )
                heHostedResult?.let {
                    // Copies the card data gathered with the token onto the save response, so it
                    // reaches the caller through paymentOsResponse.
                    it.data?.cardData = tokens.cardData
                }
                handleResult(heHostedResult, response)
                Logger.debug("PaymentOs", "after save completed  ")
            }
        }

        // A stable local copy of the var that the lambda assigned, so the null checks below can
        // smart-cast it.
        val heHostedResultRes = heHostedResult


        // Null here means the save was never attempted because no token was recorded, or the
        // helper returned nothing.
        if (heHostedResultRes == null) {
            Logger.debug("PaymentOs", "can't  get save response - failed  ")

            response.status = ResponseStatus.NOT_SUCCEED
        } else if (ResponseStatus.SUCCEED == response.status) {
            response.paymentOsResponse = heHostedResultRes.data
            Logger.debug("PaymentOs", "after save success  ")

        } else if (ResponseStatus.NOT_SUCCEED == response.status) {
            // On a failed save, the gateway's errorMsg takes precedence over the existing
            // errorMessage, both in the logged text and in the message copied back to the
            // response.
            Logger.logException(
                IllegalStateException(
                    "Failed to save Credit card error - after save failed" +
                            (response.paymentOsResponse?.errorMsg ?: response.errorMessage)
                )

            )
            response.paymentOsResponse = heHostedResultRes.data
            response.errorMessage = response.paymentOsResponse?.errorMsg ?: response.errorMessage
        }


        return response
    }

    /**
     * Marks the response failed with a localized generic message; errorMessage becomes null when
     * the request has no context.
     */
    private fun handleCancelOrFailed(
        response: RegisterCardUseCase.Response,
        request: RegisterCardUseCase.Request
    ) {
        response.status = ResponseStatus.NOT_SUCCEED
        response.errorMessage = request.context?.getString(
            R.string.AddCreditCard_GenericError
        )
    }


    // blocks the caller until the job has ended, then runs the block
    private fun doAfterJobEnd(job: Job?, block: () -> Unit) {
        runBlocking(Dispatchers.Default + createExceptionHandler()) {
            job?.join()
            block.invoke()
        }
    }

    /**
     * The job runs in GlobalScope, which is not bound to any lifecycle, and the returned Job is
     * what doAfterJobEnd joins on.
     */
    private fun doParallelJob(block: () -> Unit): Job {
        return GlobalScope.launch(Dispatchers.Default + createExceptionHandler()) {
            block.invoke()
        }
    }


    /**
     * Starts every task concurrently on Dispatchers.Default, then awaits them in list order, so
     * results line up with tasks and a null task yields a null entry; a null list gives an empty
     * result. Any task exception is logged and rethrown.
     */
    private fun getTokens(tasksList: List<AddCardTask?>?): ArrayList<AddCardTokenResult?> {
        val result: ArrayList<AddCardTokenResult?> = arrayListOf()
        try {
            runBlocking(Dispatchers.Default + createExceptionHandler()) {
                tasksList?.map { task ->
                    async(Dispatchers.Default) {
                        task?.execute()
                    }
                }
                    ?.forEach { deferred -> result.add(deferred.await()) }
            }

        } catch (e: Exception) {
            Logger.error("Required GW Failed ")
            Logger.logException(e)
            throw e
        }

        return result
    }


    /**
     * Keeps only PAYMENTS_OS results with a non-empty token, and if several match, the last one
     * wins; null entries and other gateways are ignored.
     */
    private fun saveGatewayTokens(tokenResults: ArrayList<AddCardTokenResult?>, tokens: SavedTokens) {

        for (tokenResult in tokenResults) {
            when (tokenResult?.gateway) {
                Enums.RequiredGateways.PAYMENTS_OS -> {
                    if (tokenResult != null && !TextUtils.isEmpty(tokenResult.token)
                    ) {
                        tokens.paymentsOsToken.value = tokenResult.token
                        tokens.tokenDetails = tokenResult.tokenDetails
                    }
                }
                else -> {
                }
            }
        }
    }


}
