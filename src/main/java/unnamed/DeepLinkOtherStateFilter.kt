/*
 * Maps a view deep link to a boolean that is true for every value except Empty; it returns a flag
 * and does not filter the stream.
 */
package unnamed

import io.reactivex.rxjava3.functions.Function

class DeepLinkOtherStateFilter<T, R> : Function<DeepLinkManager.ViewDeepLink, Boolean> {

    override fun apply(viewDeepLink: DeepLinkManager.ViewDeepLink): Boolean {
        // Only Empty gives false.
        return viewDeepLink != DeepLinkManager.ViewDeepLink.Empty
    }

    companion object {
        val INSTANCE = DeepLinkOtherStateFilter<Any, Any>()
    }
}
