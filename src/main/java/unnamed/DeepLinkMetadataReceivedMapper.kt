/*
 * Turns deep link metadata paired with user settings into status params: it logs the metadata,
 * then passes the metadata and the settings to DeepLinkManager2.checkForDeepLink and returns that
 * result.
 */
package unnamed

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function

class DeepLinkMetadataReceivedMapper<T, R> :
    Function<Pair<DeepLinkManager.Metadata, UserSettings>, DeepLinkManager.DeepLinkStatusParams> {

    override fun apply(pair: Pair<DeepLinkManager.Metadata, UserSettings>): DeepLinkManager.DeepLinkStatusParams {
        val deepLinkMetadataReceivedParams = pair.first
        // The whole metadata object goes into the message, so its toString output shows in the
        // debug log.
        Logger.d(
            "MANAGER_DEEPLINK_LOGGER",
            "onDeepLinkMetadataReceived deepLinkMetadataReceivedParams - $deepLinkMetadataReceivedParams"
        )
        return DeepLinkManager2.checkForDeepLink(deepLinkMetadataReceivedParams, pair.second)
    }

    companion object {
        val INSTANCE = DeepLinkMetadataReceivedMapper<Any, Any>()
    }
}
