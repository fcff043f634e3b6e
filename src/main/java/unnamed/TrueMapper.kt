/*
 * Maps every GettStates value to true, ignoring its content.
 */
package unnamed

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.functions.Function

object TrueMapper : Function<GettStates, Boolean> {
    override fun apply(it: GettStates): Boolean = true
}
