/*
 * Wraps contact screen parameters as a PopUpData subtype for the drawer sheet.
 */
package unnamed

import com.veldevia.android.redesign.ui.choosecontact.ContactScreenParams
import gett.drawer_sheet.PopUpData

data class ChoosePassengerPhoneDrawerSheetPopupData(
    val screenParams: ContactScreenParams,
) : PopUpData()
