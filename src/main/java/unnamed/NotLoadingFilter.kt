/*
 * Passes settings pairs only while AppState reports no loading; the pair itself is never
 * inspected.
 */
package unnamed

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Predicate as RxPredicate

object NotLoadingFilter :
    RxPredicate<Pair<UserSettings, Boolean>> {

    override fun test(
        booleanPairPair: Pair<UserSettings, Boolean>,
    ): Boolean = !AppState.isLoading()
}
