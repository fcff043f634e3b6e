/*
 * Holds the outcome of an API call: HTTP status, server error code and messages, raw response and
 * any thrown error. Gson fills the annotated fields from the listed JSON keys, and isSuccess
 * derives success from them.
 */
package unnamed

import com.google.gson.annotations.SerializedName
import java.net.HttpURLConnection

open class ApiError {

    @SerializedName("throwable")
    var throwable: Throwable? = null

    @SerializedName("httpCode")
    var httpCode = 0

    @SerializedName("rc")
    var errorCode = 0

    @SerializedName("error")
    var errorMessage: String? = null

    var requestTimeStamp: Long = 0

    var serverMessage: String? = null

    var rawResponse: String? = null

    @SerializedName("user_message")
    private var userMessage: String? = null

    var exception: Exception = Exception("default msg")

    /**
     * Success needs no throwable and a status of 200 or 204, so the default httpCode of 0 counts
     * as a failure.
     */
    val isSuccess: Boolean
        get() = throwable == null && (httpCode == HttpURLConnection.HTTP_OK || httpCode == HttpURLConnection.HTTP_NO_CONTENT)

    override fun toString(): String {
        return "httpCode - $httpCode" +
                "errorCode - $errorCode" +
                "errorMessage - $errorMessage" +
                "userMessage - $userMessage" +
                "errorMessage - $errorMessage" +
                "throwable - $throwable"
    }
}
