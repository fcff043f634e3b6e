/*
 * Narrows a Card3DSecureResult to its Canceled subtype, the type IsWebViewSuccessPredicate
 * accepts. When this stage runs after that filter, the cast never meets a Completed result.
 */
package unnamed

import com.veldevia.android.redesign.ui.webview.Card3DSecureWebViewActivity
import io.reactivex.rxjava3.functions.Function

object WebViewSuccessCaster : Function<Any, Any> {
    fun castToWebViewSuccess(result: Card3DSecureWebViewActivity.Card3DSecureResult): Card3DSecureWebViewActivity.Card3DSecureResult.Canceled {
        return result as Card3DSecureWebViewActivity.Card3DSecureResult.Canceled
    }

    override fun apply(o: Any): Any {
        return castToWebViewSuccess(o as Card3DSecureWebViewActivity.Card3DSecureResult)
    }
}
