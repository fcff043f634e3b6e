package unnamed

import com.veldevia.android.redesign.extentions.NativeText

/**
 * The company (business account) selector dialog: its [title] and one row per company.
 */
data class CompanyList(
    val title: NativeText,
    val companies: List<CompanySelectorItemData>,
)
