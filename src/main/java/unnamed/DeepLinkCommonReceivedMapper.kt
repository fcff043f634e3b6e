/*
 * Turns an intent paired with user settings into deep link status params. It logs the intent
 * first, then hands the intent and the settings to DeepLinkManager2.checkIntentDeepLink and
 * returns that result unchanged.
 */
package unnamed

import android.content.Intent

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function

class DeepLinkCommonReceivedMapper<T, R> :
    Function<Pair<Intent, UserSettings>, DeepLinkManager.DeepLinkStatusParams> {

    override fun apply(pair: Pair<Intent, UserSettings>): DeepLinkManager.DeepLinkStatusParams {
        val intent = pair.first
        Logger.d("MANAGER_DEEPLINK_LOGGER", "onDeepLinkCommonReceived intent - $intent")
        return DeepLinkManager2.checkIntentDeepLink(intent, pair.second)
    }

    companion object {
        val INSTANCE = DeepLinkCommonReceivedMapper<Any, Any>()
    }
}
