/*
 * Models the outcome of loading an aggregated payment response as data, an error or nothing yet.
 * From that state it derives the selected route, a loading state, the payment method list and
 * whether a failure came from missing connectivity. Each query switches on the subclass, so
 * callers read every state through the same methods without casting.
 */
package unnamed

import com.veldevia.android.redesign.network.exceptions.NoConnectivityException
import com.veldevia.network.responseexception.ResponseException
import java.util.Date

sealed class ResponseState {
    /**
     * createdTime defaults to the time of the calendar returned by DateFormatUtils.newCalendar()
     * when the Data is constructed.
     */
    data class Data(
        val aggregatedResponse: AggregatedResponse,
        val createdTime: Date = Date(DateFormatUtils.newCalendar().timeInMillis)
    ) : ResponseState()

    data class Error(val responseException: ResponseException) : ResponseState()
    data object Empty : ResponseState()

    /**
     * Only Data can supply a route, taken from the aggregated response's selected route; Error and
     * Empty yield null.
     */
    fun getMetadata(): AggregatedResponse.Route? {
        val route = when (this) {
            is Data -> aggregatedResponse.findSelectedRoute()
            is Error -> null
            is Empty -> null
        }

        return route
    }

    /**
     * True only for an Error whose wrapped throwable is a NoConnectivityException; Data and Empty
     * always return false.
     */
    fun hasConnectivityError(): Boolean {
        return if (this is Error) {
            responseException.error.throwable is NoConnectivityException
        } else {
            false
        }
    }

    /**
     * Data defers to its mandatory pickup response, an Error always reports Failed and Empty
     * reports None.
     */
    fun getLoadingState(): LoadingState {
        return when (this) {
            is Data -> {
                val rl = aggregatedResponse.mandatoryPickupResponse
                when (rl) {
                    // A missing pickup response counts as nothing loaded, not as a failure.
                    null -> LoadingState.None
                    is LoadingState.Loaded -> LoadingState.Loaded(value = rl.value)
                    is LoadingState.None -> LoadingState.None
                    is LoadingState.Failed -> LoadingState.Failed
                    // The other states (Success, Error, the splash chain's) are passed on as they are.
                    else -> rl
                }
            }
            is Error -> LoadingState.Failed
            is Empty -> LoadingState.None
        }
    }

    /**
     * Error and Empty return a fresh empty mutable list on each call rather than a shared
     * instance.
     */
    fun getResponseItems(): List<PaymentMethod> {
        return when (this) {
            is Data -> aggregatedResponse.methods
            is Error ->  mutableListOf()
            is Empty -> mutableListOf()
        }
    }

    // States of the same kind are equal regardless of their content
    override fun equals(other: Any?): Boolean {
        if (other !is ResponseState) return false
        if (this is Data && other is Data) return true
        if (this is Error && other is Error) return true
        return this is Empty && other is Empty
    }

    override fun hashCode(): Int = javaClass.hashCode()

    override fun toString(): String {
        return when (this) {
            is Data -> "Data(aggregatedResponse=$aggregatedResponse)"
            is Error -> "Error(responseException=$responseException)"
            is Empty -> "Empty"
        }
    }
}
