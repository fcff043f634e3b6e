package unnamed

import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.companies.SelectionState

/**
 * Holds parameters of a company item.
 * @param text [NativeText]. Text of the item.
 * @param imageParams [SelectionState]. Parameters of the item's image.
 * @param onClicked [Function0]. Lambda function called when the item is clicked.
 */
data class CompanyItemParams(
    val text: NativeText,
    val imageParams: SelectionState,
    val onClicked: () -> Unit
)
