/*
 * Holds a company, whether it is selected, and a callback that takes a company.
 */
package unnamed

import com.veldevia.android.legacy.model.Company

data class CompanySelectorItemData(val company: Company, val isSelected: Boolean, val onSelect: (Company) -> Unit)
