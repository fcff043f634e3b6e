/*
 * Registers a payment card in three stages: a prepare call, a background job that turns the
 * prepare result into a PaymentsOS token, and a save call. registerCard drives the sequence.
 * launchParallelJob starts the token work, and runAfterJob blocks until that work has joined.
 * getTokens and saveTokens fill a SavedTokensList that the token job and the save step share. The
 * prepare and save outcomes are both written through handleResponse into one Response object, and
 * the prepare data is kept in a mutable field.
 */
package com.veldevia.android.redesign.ui.creditcard.usecase

import android.text.TextUtils
import com.veldevia.android.R
import com.veldevia.android.enums.Enums.RequiredGateways
import com.veldevia.android.legacy.model.card_payments.AddCardPrepareResult
import com.veldevia.android.legacy.model.card_payments.CreditCardsPaymentOSResponse
import com.veldevia.android.legacy.useCases.ServerUseCase
import java.util.concurrent.CancellationException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import unnamed.AddCardTokenResult
import unnamed.AppLogger
import unnamed.CoroutineDispatchers
import unnamed.CoroutineStarts
import unnamed.PaymentTask
import unnamed.SavedTokensList
import unnamed.ServerResponse

internal class RegisterCardUseCaseImpl : ServerUseCase(), RegisterCardUseCase {


    /**
     * Set from the prepare data only when prepare succeeds; the token job and the save step read
     * requestId and addTimeout from it.
     */
    var prepareResult: AddCardPrepareResult? = null

    /**
     * Attached to every coroutine context here; uncaught failures of the launched token job end up
     * printed by it.
     */
    private class ExceptionHandler :
        AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            exception.printStackTrace()
        }
    }

    /**
     * Runs each task's execute concurrently and awaits them in list order, so results keep the
     * input order and a null task yields a null entry; a null list gives an empty result.
     */
    private fun getTokens(
        tasksList: List<PaymentTask?>?,
    ): ArrayList<AddCardTokenResult?> {

        val addCardTokensResults = arrayListOf<AddCardTokenResult?>()

        try {
            runBlocking(CoroutineDispatchers.background() + createExceptionHandler())
            {
                val deferredTokens =
                    tasksList?.map { task ->
                        async(CoroutineDispatchers.background()) {
                            task?.execute()
                        }
                    } ?: return@runBlocking

                for (task in deferredTokens) {
                    addCardTokensResults.add(task.await())
                }
            }

        } catch (e: Exception) {

            AppLogger.error("Required GW Failed ")
            AppLogger.report(e)
            // Rethrown, so inside the token job the job fails, savedTokensList stays empty and the
            // save call is skipped.
            throw e

        }

        return addCardTokensResults;
    }

    @Throws
    private fun createExceptionHandler(): CoroutineExceptionHandler {
        return ExceptionHandler()
    }

    override fun registerCard(request: RegisterCardUseCase.Request): RegisterCardUseCase.Response {

        val paymentsApi = request.paymentsApi
        val response = RegisterCardUseCase.Response()
        val holderName = request.holderName
        val paymentInfo = request.paymentInfo
        // The prepare step; handleResponse sets response.status, which decides whether
        // registration continues.
        val prepareResponse = paymentsApi.prepareCard(holderName, paymentInfo?.isEnabled, request.postalCode)
        handleResponse(prepareResponse, response)

        if (ResponseStatus.SUCCEED == response.status) {
            prepareResult = prepareResponse?.data
        } else {
            // Any status other than SUCCEED returns the response as handleResponse left it.
            AppLogger.report(IllegalStateException("Failed to save Credit card - crash on prepare card phase - error ${response.paymentOsResponse?.errorMsg}"))
            return response;
        }

        var saveResponse: ServerResponse<CreditCardsPaymentOSResponse>? = null
        val savedTokensList = SavedTokensList()
        var parallelJob: Job? = null

        try {

            // launch returns at once, so token fetching runs while this thread goes on; the job is
            // null when prepareResult is null.
            parallelJob =
                prepareResult?.let { result ->
                    launchParallelJob {
                        val paymentsOsAddCardToken = PaymentsOsAddCardTask(request, result)
                        val addCardTokensResults = getTokens(listOf(paymentsOsAddCardToken))
                        saveTokens(addCardTokensResults, savedTokensList)
                    }
                }

            // A successful prepare with no data lands in the generic catch below, returning
            // NOT_SUCCEED with the localized error.
            prepareResult ?: throw Exception()

        } catch (e: CancellationException) {
            response.status = ResponseStatus.NOT_SUCCEED
            response.errorMessage = request.context?.getString(R.string.AddCreditCard_GenericError)
            return response;
        } catch (e: Exception) {
            response.status = ResponseStatus.NOT_SUCCEED
            response.errorMessage = request.context?.getString(R.string.AddCreditCard_GenericError)
            return response;
        }

        // Blocks until the token job finishes; with a null job the block runs immediately.
        runAfterJob(parallelJob) {
            savedTokensList.requestId = prepareResult?.requestId

            // The card is saved only once a token has been obtained
            if (savedTokensList.tokenStore.value != null) {
                // The timeout falls back to 30000 when the prepare data has none.
                saveResponse = request.paymentsApi?.saveCard(
                    request.holderName,
                    savedTokensList,
                    prepareResult?.addTimeout ?: 30000L,
                    request.countryCode,
                    request.paymentInfo?.isEnabled ?: false
                )
                // Copies the prepare requestId onto the save data before handleResponse sees it.
                saveResponse?.data?.requestId = savedTokensList.requestId
                handleResponse(saveResponse, response)

                AppLogger.log("PaymentOs", "after save completed  ")
            }
        }

        if (saveResponse != null) {
            if (ResponseStatus.SUCCEED == response.status) {
                response.paymentOsResponse = saveResponse?.data
                AppLogger.log("PaymentOs", "after save success  ")

            } else if (ResponseStatus.NOT_SUCCEED == response.status) {
                // Prefers the errorMsg held before it is replaced by the save data, else the
                // existing errorMessage.
                val  errorMsg  =response.paymentOsResponse?.errorMsg ?: response.errorMessage
                AppLogger.report(IllegalStateException("Failed to save Credit card error - after save failed" + errorMsg))
                response.paymentOsResponse = saveResponse?.data
                response.errorMessage = response.paymentOsResponse?.errorMsg ?:  response.errorMessage
            }

        } else {
            // Reached when no token was stored or paymentsApi was null; status is forced to
            // NOT_SUCCEED but errorMessage is left as it was.
            AppLogger.log("PaymentOs", "can't  get save response - failed  ")
            response.status = ResponseStatus.NOT_SUCCEED
        }

        return response;


    }


    @Throws
    private fun runAfterJob(job: Job?, block: () -> Unit) {
        // The failure is rethrown, so exceptions from the join or from the save block reach the
        // caller of registerCard unchanged.
        runCatching {
               runBlocking(CoroutineDispatchers.background() + createExceptionHandler()) {
                job?.join()
                block()
            }}.onFailure{  throw  it }
    }

    private fun launchParallelJob(block: () -> Unit): Job {
        // The job runs on CoroutineStarts.scope rather than on a scope tied to this call, so an
        // early return from registerCard does not cancel it.
        return CoroutineStarts.scope.launch(
            CoroutineDispatchers.background() +
                    createExceptionHandler()
        )
        {
            block()
        }
    }

    private fun saveTokens(
        addCardTokensResults: java.util.ArrayList<AddCardTokenResult?>,
        savedTokensList: SavedTokensList
    ) {
        // Only PAYMENTS_OS results with a non-empty token are stored; if several match, every
        // token is added but the last one's cardId wins.
        for (result in addCardTokensResults) {
            if (result?.gateway == RequiredGateways.PAYMENTS_OS &&
                !TextUtils.isEmpty(result.token)
            ) {
                savedTokensList.tokenStore.add(
                    result.token!!
                )
                savedTokensList.setCardId(
                    result.cardId
                )

            }
        }

    }

 }
