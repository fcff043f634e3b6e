package unnamed

import com.veldevia.android.legacy.settings.ApplicationSettings
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Talks to the server about the ride's live activity (the ongoing-ride notification): register
 * tells the server, for the signed-in phone and the order, which push token gets the live
 * activity updates. The call runs in the background; its outcome is only logged.
 */
class LiveActivityHelper(
    private val apiClient: ApiClient,
) {

    fun register(orderId: Long) {
        val settings = ApplicationSettings.getInstance()
        val phone = settings.userPhone
        if (phone.isNullOrEmpty()) {
            Logger.warn("LiveActivityHelper", "No signed-in phone, live activity for $orderId not registered")
            return
        }
        apiClient.createService(apiClient.createPlainGson())
            .updateLiveActivity(phone, orderId, LiveActivityRequest(settings.firebaseMessagingToken))
            .subscribeOn(Schedulers.io())
            .subscribe(
                { response -> Logger.info("LiveActivityHelper", "live activity for $orderId registered: ${response.code()}") },
                { error -> Logger.warn(error, "live activity for $orderId not registered") }
            )
    }
}
