package unnamed

import io.reactivex.rxjava3.functions.Function

import com.veldevia.android.redesign.ui.gett.enums.OrderEnums

/**
 * Returns whether the [OrderEnums.HomeScreenUiMode] is a valid home screen mode.
 */
object HomeScreenValidityMapper : Function<OrderEnums.HomeScreenUiMode, Boolean> {

    /**
     * Validity is decided by isHomeScreenValidMode on the mode itself.
     */
    override fun apply(it: OrderEnums.HomeScreenUiMode) = it.isHomeScreenValidMode()
}
