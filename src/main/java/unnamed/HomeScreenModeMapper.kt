/*
 * Maps a home-screen UI mode to its valid-mode flag, the same test HomeScreenModeFilter uses.
 */
package unnamed

import com.veldevia.android.redesign.ui.gett.enums.OrderEnums
import io.reactivex.rxjava3.functions.Function

object HomeScreenModeMapper : Function<OrderEnums.HomeScreenUiMode, Boolean> {
    override fun apply(t: OrderEnums.HomeScreenUiMode): Boolean {
        return t.isHomeScreenValidMode()
    }
}
