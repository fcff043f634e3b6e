package unnamed

import com.veldevia.android.redesign.extentions.NativeText

/**
 * The company picker of the add-card screen: its title and one item per company the card can be
 * added for (the item of the selected company is marked).
 */
data class CompanyPickerState(
    val title: NativeText,
    val companies: List<CompanyItem>,
)
