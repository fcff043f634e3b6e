/*
 * Holds the company item list as observable Compose state, starting empty.
 */
package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

data class CompanyListState(
    val companyItemParams: MutableState<List<CompanyItemParams>> = mutableStateOf(emptyList()),
)
