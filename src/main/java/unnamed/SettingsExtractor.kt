package unnamed

import io.reactivex.rxjava3.functions.Function as ItemMapper

import com.veldevia.android.legacy.settings.UserSettings

object SettingsExtractor : ItemMapper<Pair<OrderCreationCoordinator.OrderCreationOutcome.CreateError?, UserSettings?>, UserSettings> {
    fun extractSettings(it: Pair<OrderCreationCoordinator.OrderCreationOutcome.CreateError?, UserSettings?>): UserSettings? {
        // Drops the error outcome and keeps only the settings, which may be null.
        return it.second
    }

    /** A map step cannot pass a null on (the stream fails with a NullPointerException, as RxJava does). */
    override fun apply(t: Pair<OrderCreationCoordinator.OrderCreationOutcome.CreateError?, UserSettings?>): UserSettings =
        extractSettings(t) ?: throw NullPointerException("The mapper function returned a null value.")
}
