package unnamed

import com.veldevia.android.redesign.ui.gett.enums.OrderEnums.HomeScreenUiMode

/**
 * Passes a home-screen mode only when its isHomeScreenValidMode() is true.
 */
object HomeScreenValidModePredicate : rp2<HomeScreenUiMode> {
    fun isHomeScreenValid(it: HomeScreenUiMode) = it.isHomeScreenValidMode()
    override fun test(t: HomeScreenUiMode) = isHomeScreenValid(t)

}
