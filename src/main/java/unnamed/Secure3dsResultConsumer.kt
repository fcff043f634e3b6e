/*
 * Maps a Canceled 3-D Secure result to Unit for an RxJava map step. The result's contents are
 * never read.
 */
package unnamed

import io.reactivex.rxjava3.functions.Function as ItemMapper

import com.veldevia.android.redesign.ui.webview.Card3DSecureWebViewActivity

object Secure3dsResultConsumer : ItemMapper<Card3DSecureWebViewActivity.Card3DSecureResult.Canceled, Unit> {
    fun consume3dsResult(it: Card3DSecureWebViewActivity.Card3DSecureResult.Canceled) {
    }

    override fun apply(t: Card3DSecureWebViewActivity.Card3DSecureResult.Canceled) = consume3dsResult(t)
}
