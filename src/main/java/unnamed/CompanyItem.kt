package unnamed

import com.veldevia.android.legacy.model.Company

/**
 * One row of the company picker (CompanyPickerState, CompaniesListAdapter): the company, whether
 * it is the current choice, and what picking it does.
 */
data class CompanyItem(
    val company: Company,
    val isSelected: Boolean,
    val onClick: (Company) -> Unit,
)
