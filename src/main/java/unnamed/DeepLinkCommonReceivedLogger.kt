/*
 * Rx consumer that writes one fixed debug line for each intent it gets; the intent's content is
 * not logged.
 */
package unnamed

import android.content.Intent
import io.reactivex.rxjava3.functions.Consumer

class DeepLinkCommonReceivedLogger<T> : Consumer<Intent> {

    override fun accept(it: Intent) {
        Logger.d("MANAGER_DEEPLINK_LOGGER", "DeepLinkManagerInput ReceivedCommon")
    }

    companion object {
        val INSTANCE = DeepLinkCommonReceivedLogger<Any>()
    }
}
