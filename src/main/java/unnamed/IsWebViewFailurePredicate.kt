/*
 * Filters Card3DSecureResult values and passes only Completed ones. WebViewFailureCaster casts to
 * that same Completed type, so this predicate must come before it.
 */
package unnamed

import com.veldevia.android.redesign.ui.webview.Card3DSecureWebViewActivity
import io.reactivex.rxjava3.functions.Predicate as RxPredicate

object IsWebViewFailurePredicate : RxPredicate<Any> {
    fun isWebViewFailure(result: Card3DSecureWebViewActivity.Card3DSecureResult): Boolean {
        return result is Card3DSecureWebViewActivity.Card3DSecureResult.Completed
    }

    override fun test(o: Any): Boolean {
        return isWebViewFailure(o as Card3DSecureWebViewActivity.Card3DSecureResult)
    }
}
