/*
 * Narrows a Card3DSecureResult to its Completed subtype, the same type IsWebViewFailurePredicate
 * accepts. When this stage runs after that filter, the cast never meets a Canceled result.
 */
package unnamed

import com.veldevia.android.redesign.ui.webview.Card3DSecureWebViewActivity
import io.reactivex.rxjava3.functions.Function

object WebViewFailureCaster : Function<Any, Any> {
    fun castToWebViewFailure(result: Card3DSecureWebViewActivity.Card3DSecureResult): Card3DSecureWebViewActivity.Card3DSecureResult.Completed {
        return result as Card3DSecureWebViewActivity.Card3DSecureResult.Completed
    }

    override fun apply(o: Any): Any {
        return castToWebViewFailure(o as Card3DSecureWebViewActivity.Card3DSecureResult)
    }
}
