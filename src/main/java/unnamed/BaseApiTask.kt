package unnamed

import android.os.AsyncTask
import android.os.Bundle

/**
 * Sends the rider's message to the driver of a ride in the background: params[0] carries
 * "phone" (the user) and the long "rideId". Subclasses read the answer in onPostExecute; a failed
 * request comes back with its error and the error's HTTP code.
 */
@Suppress("DEPRECATION")
abstract class BaseApiTask(
    private val serverApi: ServerApi = UserApiService(),
) : AsyncTask<Bundle, Void, ApiResponse>() {

    override fun doInBackground(vararg params: Bundle): ApiResponse {
        val param = params[0]
        val result = serverApi.sendMessageToDriver(param.getString("phone"), param.getLong("rideId"), 0)
        return ApiResponse().apply {
            data = result.data
            error = result.error
            statusCode = result.statusCode
            httpCode = result.error?.errorCode ?: result.statusCode
        }
    }
}
