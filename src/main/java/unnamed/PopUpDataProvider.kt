package unnamed

import com.veldevia.android.R
import com.veldevia.android.legacy.model.CarClass
import gett.drawer_sheet.PopUpData

/**
 * Popups the order-flow screens (OrderFlowActivity generation) raise through OrderFlowNavigator's
 * OpenBottomSheet. Written from its caller (orderflow FutureOrderButtonViewModel).
 */
object PopUpDataProvider {

    /**
     * The notice shown when the class has future orders switched off: the class's disable note
     * under the notice title, with one OK button (as the gett twin's basic dialog).
     */
    fun populateFutureEnabledPopUpData(carClass: CarClass): PopUpData = PopUpData().apply {
        titleRes = R.string.general_pop_up_dialog_title_notice_positive
        bodyText = carClass.futureOrderSettings?.disableNote
        positiveBtnTextRes = R.string.general_pop_up_dialog_btn_ok
        cancelable = true
    }
}
