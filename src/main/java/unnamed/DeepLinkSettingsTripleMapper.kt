/*
 * Adds a status fixed at construction to each pair of user settings and payment data, which yields
 * one triple per pair.
 */
package unnamed

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function

class DeepLinkSettingsTripleMapper<T, R>(private val status: DeepLinkManager.DeepLinkStatusParams) :
    Function<Pair<UserSettings, UserPaymentMethodData>, Triple<DeepLinkManager.DeepLinkStatusParams, UserPaymentMethodData, UserSettings>> {

    override fun apply(pair: Pair<UserSettings, UserPaymentMethodData>): Triple<DeepLinkManager.DeepLinkStatusParams, UserPaymentMethodData, UserSettings> {
        val (first, second) = pair
        // The order changes: settings move from first place to last, and payment data sits in the
        // middle.
        return Triple(status, second, first)
    }
}
