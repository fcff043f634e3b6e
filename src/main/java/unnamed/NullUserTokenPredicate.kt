/*
 * Ignores the emitted state and passes only while getRegistrationOrigin() on the
 * ApplicationSettings instance returns null.
 */
package unnamed

import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.functions.Predicate as RxPredicate

object NullUserTokenPredicate : RxPredicate<GettStates> {
    override fun test(t: GettStates) = hasNoUserToken(t)

    fun hasNoUserToken(it: GettStates) =
        ApplicationSettings.getInstance().getRegistrationOrigin() == null
}
