/*
 * Maps a home-screen UI mode to true when that mode reports itself as a valid home-screen mode.
 */
package unnamed

import com.veldevia.android.redesign.ui.gett.enums.OrderEnums
import io.reactivex.rxjava3.functions.Function

object HomeScreenModeFilter : Function<OrderEnums.HomeScreenUiMode, Boolean> {
    override fun apply(mode: OrderEnums.HomeScreenUiMode): Boolean {
        return mode.isHomeScreenValidMode()
    }
}
