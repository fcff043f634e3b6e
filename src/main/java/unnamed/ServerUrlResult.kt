package unnamed

import com.veldevia.android.legacy.model.Country

/**
 * The answer to the server-url request (the entry point's list of countries the app serves, each
 * with its API server): the list, or the failure.
 */
sealed class ServerUrlResult {

    data class Success(val response: Response) : ServerUrlResult()

    data class Failure(val error: Throwable) : ServerUrlResult()

    /** The entry point's answer: the countries with their servers. */
    data class Response(val countries: List<Country>)
}
