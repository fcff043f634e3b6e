/*
 * Wraps ApiClient calls in Observables that report failure as an emitted value instead of an error
 * signal. Each public method logs a tag. Most of them then call a private fetch method, which
 * calls protocol and maps the response through a stateless Function object into a Success case.
 * Every public method ends with onErrorReturn, which turns any throwable into an Error case or a
 * fallback value, and most of these error paths first coerce the throwable to a ResponseException.
 * Only the payment path retries before that conversion.
 */
package unnamed

import com.veldevia.android.legacy.model.FixPriceEntity
import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.legacy.model.Payment
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.redesign.extentions.generateGenericResponseException
import com.veldevia.android.redesign.extentions.retryWithDelay
import com.veldevia.android.redesign.model.response.RideDetailsResponse
import com.veldevia.network.responseexception.ResponseException
import com.google.gson.Gson
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function

/**
 * The only state is the injected ApiClient, so one instance can serve any number of requests; the
 * payment path also reads global settings at call time.
 */
class RideOrderRepository(private val protocol: ApiClient) {

    fun requestAssignmentEstimate(ride: Ride, isRetry: Boolean): Observable<EstimateResult> {
        Logger.log(TAG_ESTIMATE_ASSIGNMENT_TIME)
        // onErrorReturn comes after the map in fetchAssignmentEstimate, so failures from both the
        // call and the mapping become EstimateResult.Error, and the stream completes without ever
        // signalling onError.
        return fetchAssignmentEstimate(ride, isRetry)
            .onErrorReturn(EstimateErrorMapper)
    }

    fun requestOptOutFixPrice(orderId: Long): Observable<OptOutResult> {
        Logger.log("$TAG_OPT_OUT_FIX_PRICE $orderId")
        return fetchOptOutFixPrice(orderId)
            .onErrorReturn(OptOutErrorMapper)
    }

    fun requestPopupDetails(orderId: Long): Observable<PopupDetailsResult> {
        Logger.log("$TAG_GET_POPUP_DETAILS $orderId")
        return fetchPopupDetails(orderId)
            .onErrorReturn(PopupErrorMapper)
    }

    fun resendRideSummary(orderId: Long): Observable<ResendDocumentsResponse> {
        Logger.log(TAG_RESEND_RIDE_SUMMERY)
        // getOrderInfo already emits ResendDocumentsResponse, so no success mapper is applied
        // here; only errors are converted.
        return protocol.getOrderInfo(orderId)
            .onErrorReturn(ResendSummaryErrorMapper)
    }

    fun requestRideDetails(orderId: Long): Observable<ActiveRideState> {
        Logger.log("$TAG_GET_RIDE_DETAILS $orderId")
        return fetchRideDetails(orderId)
            .onErrorReturn(RideDetailsErrorMapper)
    }

    fun requestLocationAddresses(orderId: Long, envId: String): Observable<ShareRideResult> {
        Logger.log("$TAG_GET_LOCATION_ADDRESSES $orderId")
        // doOnError runs before onErrorReturn, so LocationErrorLogger sees the original failure
        // before ShareRideErrorMapper replaces it with a ShareRideResult.Error.
        return fetchShareRide(orderId, envId)
            .doOnError(LocationErrorLogger)
            .onErrorReturn(ShareRideErrorMapper)
    }

    fun requestUpdateDestination(
        orderId: Long,
        destination: Geocode,
    ): Observable<UpdateDestinationResult> {
        Logger.log("$TAG_UPDATE_DESTINATION $orderId")
        // The error handler is an inline lambda rather than a mapper object because it calls the
        // instance method extractErrorMessage.
        return fetchUpdatedDestination(orderId, destination)
            .onErrorReturn { throwable ->
                Logger.log(" callUpdateDestination error")
                UpdateDestinationResult.Error(extractErrorMessage(throwable))
            }
    }

    // Prefers the "error" field of the server's JSON body, falling back to the exception message
    private fun extractErrorMessage(throwable: Throwable): String? {
        // If the throwable is not a ResponseException, or it has no apiError or serverMessage,
        // message stays empty, and the method falls back to the exception message.
        val message = (throwable as? ResponseException)?.apiError?.serverMessage ?: ""
        val gson = Gson()
        // Parse failures are swallowed, so a plain-text or malformed body cannot raise a second
        // error from inside onErrorReturn.
        val errorParser = try {
            gson.fromJson(message, Map::class.java)
        } catch (e: Exception) {
            null
        }
        // Only a String value counts: the body {"error":"Out of zone"} yields "Out of zone", while
        // {"error":42} or a body without the key yields an empty error.
        val error = errorParser?.get("error") as? String ?: ""
        val exception = throwable as? ResponseException
            ?: throwable.generateGenericResponseException()
        val errorMessage =
            exception.message
        // Example: if error is "Out of zone", that string is returned; if error is empty, the
        // wrapped exception's message is returned, and that message may be null.
        return error.ifEmpty { errorMessage }
    }

    private fun fetchAssignmentEstimate(
        ride: Ride,
        isRetry: Boolean,
    ): Observable<EstimateResult> {
        Logger.log("getEstimateAssignmentTime")
        return protocol.requestRide(ride, isRetry)
            .map(EstimateMapper)
    }

    private fun fetchOptOutFixPrice(orderId: Long): Observable<OptOutResult> {
        Logger.log("getUpdateDestination")
        return protocol.getOrderSummary(orderId)
            .map(OptOutMapper)
    }

    private fun fetchPopupDetails(orderId: Long): Observable<PopupDetailsResult> {
        Logger.log("getUpdateDestination")
        return protocol.fetchOrderRoute(orderId)
            .map(PopupDetailsMapper)
    }

    private fun fetchRideDetails(orderId: Long): Observable<ActiveRideState> {
        Logger.log("${TAG_GET_RIDE_DETAILS} orderId - $orderId")
        return protocol.getRideDetails(orderId)
            .map(RideDetailsMapper)
    }

    private fun fetchShareRide(orderId: Long, envId: String): Observable<ShareRideResult> {
        Logger.log("getShareRideReq")
        return protocol.fetchOrderStatus(orderId, envId)
            .map(ShareRideMapper)
    }

    fun requestPaymentWithRetry(
        orderId: Long, retry:
        Long, delay: Long,
        retryErrorCode: Int,
    ): Observable<TransactionResult> {
        Logger.log(TAG_ESTIMATE_ASSIGNMENT_TIME)
        // The phone is read from ApplicationSettings on every call, not captured when the
        // repository is created.
        val userPhone = ApplicationSettings.getInstance().userPhone
        // retryWithDelay is placed before onErrorReturn; swapping the two would turn every failure
        // into a result before the retry operator could act on it.
        return fetchPayment(userPhone, orderId)
            .retryWithDelay(retry, delay, retryErrorCode)
            .onErrorReturn(PaymentErrorMapper)
    }

    private fun fetchPayment(phone: String, orderId: Long): Observable<TransactionResult> {
        Logger.log("getEstimateAssignmentTime")
        return protocol.getPayment(phone, orderId)
            .map(PaymentMapper)
    }

    private fun fetchUpdatedDestination(
        orderId: Long,
        destination: Geocode,
    ): Observable<UpdateDestinationResult> {
        Logger.log("getUpdateDestination")
        return protocol.getFixPrice(orderId, destination)
            .map(FixPriceMapper)
    }

    private object ShareRideMapper : Function<SharingResponse, ShareRideResult> {
        override fun apply(sharingResponse: SharingResponse): ShareRideResult {
            return ShareRideResult.Success(sharingResponse)
        }
    }

    /**
     * Every mapper below is a stateless singleton shared by all subscriptions; each success mapper
     * only wraps its input in the matching Success case.
     */
    private object EstimateMapper : Function<AssignmentTimeEstimate, EstimateResult> {
        override fun apply(estimate: AssignmentTimeEstimate): EstimateResult {
            return EstimateResult.Success(estimate)
        }
    }

    private object PopupDetailsMapper : Function<PopupDetailsResponse, PopupDetailsResult> {
        override fun apply(response: PopupDetailsResponse): PopupDetailsResult {
            return PopupDetailsResult.Success(response)
        }
    }

    private object PaymentMapper : Function<Payment, TransactionResult> {
        override fun apply(payment: Payment): TransactionResult {
            return TransactionResult.Success(payment)
        }
    }

    private object FixPriceMapper : Function<FixPriceEntity, UpdateDestinationResult> {
        override fun apply(response: FixPriceEntity): UpdateDestinationResult {
            return UpdateDestinationResult.Success(response)
        }
    }

    private object RideDetailsMapper : Function<RideDetailsResponse, ActiveRideState> {
        override fun apply(response: RideDetailsResponse): ActiveRideState {
            // Only response.ride is passed on, so the rest of RideDetailsResponse is dropped here.
            return ActiveRideState.fromRide(response.ride)
        }
    }

    /**
     * The ApiError payload is ignored: every emitted value, whatever its content, is reported as
     * OptOutResult.Success.
     */
    private object OptOutMapper : Function<ApiError, OptOutResult> {
        override fun apply(it: ApiError): OptOutResult {
            return OptOutResult.Success
        }
    }

    private object PaymentErrorMapper : Function<Throwable, TransactionResult> {
        override fun apply(throwable: Throwable): TransactionResult {
            Logger.log(" callEstimateAssignmentTime error")
            // An existing ResponseException is kept as is and any other throwable is wrapped; the
            // estimate, opt-out and popup error mappers use the same coercion.
            return TransactionResult.Error((throwable as? ResponseException)
                ?: throwable.generateGenericResponseException())
        }
    }

    private object EstimateErrorMapper : Function<Throwable, EstimateResult> {
        override fun apply(throwable: Throwable): EstimateResult {
            Logger.log(" callEstimateAssignmentTime error")
            return EstimateResult.Error(
                (throwable as? ResponseException)
                    ?: throwable.generateGenericResponseException()
            )
        }
    }

    private object OptOutErrorMapper : Function<Throwable, OptOutResult> {
        override fun apply(throwable: Throwable): OptOutResult {
            Logger.log(" callUpdateDestination error")
            return OptOutResult.Error(
                (throwable as? ResponseException)
                    ?: throwable.generateGenericResponseException()
            )
        }
    }

    private object PopupErrorMapper : Function<Throwable, PopupDetailsResult> {
        override fun apply(throwable: Throwable): PopupDetailsResult {
            Logger.log(" callUpdateDestination error")
            return PopupDetailsResult.Error(
                (throwable as? ResponseException)
                    ?: throwable.generateGenericResponseException()
            )
        }
    }

    /**
     * Every throwable becomes ActiveRideState.Empty and nothing is logged, so callers cannot tell
     * a failure from an empty state by the result alone.
     */
    private object RideDetailsErrorMapper : Function<Throwable, ActiveRideState> {
        override fun apply(throwable: Throwable): ActiveRideState {
            return ActiveRideState.Empty
        }
    }

    private object ResendSummaryErrorMapper : Function<Throwable, ResendDocumentsResponse> {
        override fun apply(throwable: Throwable): ResendDocumentsResponse {
            // serverMessage is tried as a JSON ResendDocumentsResponse body, so a failed request
            // can still yield data the server sent.
            val message = (throwable as? ResponseException)?.apiError?.serverMessage
            message?.let {
                val result = try {
                    Gson().fromJson(
                        it,
                        ResendDocumentsResponse::class.java
                    )
                } catch (e: Exception) {
                    // Ignore
                    null
                }
                // The result is checked for null as well as guarded by the catch, because the
                // parse can produce null without throwing.
                if (result != null)
                    return result
            }

            // This runs when the throwable is not a ResponseException, has no server message, or
            // its message does not parse; in that case a default ResendDocumentsResponse is
            // emitted.
            return ResendDocumentsResponse()
        }
    }

    private object ShareRideErrorMapper : Function<Throwable, ShareRideResult> {
        override fun apply(throwable: Throwable): ShareRideResult {
            val message = (throwable as? ResponseException)
                ?: (throwable.generateGenericResponseException())
            // Unlike extractErrorMessage, this reads apiError.errorMessage rather than
            // serverMessage, and a null message becomes "", so the Error case always carries a
            // non-null string.
            return ShareRideResult.Error(message.apiError.errorMessage ?: "")
        }
    }

    /**
     * Side effect only: it logs a fixed line without inspecting the throwable, and the error then
     * continues on to onErrorReturn.
     */
    private object LocationErrorLogger : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            Logger.log("callLocationAddresses Error")
        }
    }

    /**
     * Tags prefixed to the public methods' log lines; several of those lines append the order id.
     */
    private companion object {
        const val TAG_ESTIMATE_ASSIGNMENT_TIME = "callEstimateAssignmentTime"
        const val TAG_OPT_OUT_FIX_PRICE = "callOptOutFixPrice"
        const val TAG_GET_POPUP_DETAILS = "callPopupDetails"
        const val TAG_UPDATE_DESTINATION = "callUpdateDestination"
        const val TAG_GET_RIDE_DETAILS = "getRideDetails"
        const val TAG_GET_LOCATION_ADDRESSES = "callLocationAddresses"
        const val TAG_RESEND_RIDE_SUMMERY = "callResendRideSummery"
    }
}
