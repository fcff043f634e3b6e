/*
 * Filters Card3DSecureResult values and passes only Canceled ones. WebViewSuccessCaster casts to
 * that same Canceled type, so this predicate must come before it.
 */
package unnamed

import com.veldevia.android.redesign.ui.webview.Card3DSecureWebViewActivity
import io.reactivex.rxjava3.functions.Predicate as RxPredicate

object IsWebViewSuccessPredicate : RxPredicate<Any> {
    fun isWebViewSuccess(result: Card3DSecureWebViewActivity.Card3DSecureResult): Boolean {
        return result is Card3DSecureWebViewActivity.Card3DSecureResult.Canceled
    }

    override fun test(o: Any): Boolean {
        return isWebViewSuccess(o as Card3DSecureWebViewActivity.Card3DSecureResult)
    }
}
