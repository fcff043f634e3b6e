/*
 * Unwraps the Card3DSecureResult carried by a Card3DsResult user input; its output is what the two
 * web view predicates test. IsCreateOrder3DsPredicate must run first, because any other input or
 * null throws at this cast.
 */
package unnamed

import com.veldevia.android.redesign.ui.webview.Card3DSecureWebViewActivity
import io.reactivex.rxjava3.functions.Function

object WebViewResultExtractor : Function<Any, Any> {
    fun extractWebViewResult(input: RideStateManager.UserInput?): Card3DSecureWebViewActivity.Card3DSecureResult {
        return (input as RideStateManager.UserInput.Card3DsResult).card3DSecureActivityContractOutput
    }

    override fun apply(o: Any): Any {
        return extractWebViewResult(o as RideStateManager.UserInput?)
    }
}
