/*
 * Pop-up data for a rating prompt: optional choice labels, a selected index and a rating listener.
 */
package unnamed

import com.veldevia.android.legacy.controls.RatingView
import gett.drawer_sheet.PopUpData

class RatingPopUpData  : PopUpData() {
    var choices: Array<String>? = null
    var selectedIndex: Int = 0
    var style: RatingView.OnRatingChangedListener? = null
}
