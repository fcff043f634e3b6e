package unnamed

import com.veldevia.android.legacy.model.Company

/**
 * Which company the company-details screen shows: the one it was opened with, or, when it was
 * opened without one, the business account's currently selected company.
 */
sealed class CompanySelection {
    data class Selected(val company: Company) : CompanySelection()

    data object Current : CompanySelection()

    companion object {
        fun from(company: Company?): CompanySelection = if (company != null) Selected(company) else Current
    }
}
