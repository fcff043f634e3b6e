package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.ui.companydetailed.CompanyDetailedItem

/**
 * The rows of the company-details screen (company name, budget card, contacts ...), in display
 * order; the view model replaces the list and CompanyDetailed redraws it.
 */
class CompanyDetailedState(
    val companyItems: MutableState<List<CompanyDetailedItem>> = mutableStateOf(emptyList()),
)
