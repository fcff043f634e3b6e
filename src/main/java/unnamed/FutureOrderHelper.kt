package unnamed

import com.veldevia.android.R
import gett.drawer_sheet.PopUpData

/**
 * Pop-ups of the future-order flow that [FutureOrderUiFactory] does not build.
 */
object FutureOrderHelper {

    /**
     * The notice shown when a picked time is not allowed for the selected class: the class's
     * message (its future-order disable note) under the notice title, with an OK button, as the
     * flight-number screen's compose version shows it.
     */
    fun createDivisionErrorPopUp(message: String): PopUpData {
        val popUpData = PopUpData()
        popUpData.titleRes = R.string.general_pop_up_dialog_title_notice
        popUpData.bodyText = message
        popUpData.positiveBtnTextRes = R.string.general_pop_up_dialog_btn_ok
        return popUpData
    }
}
