package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.ui.gett.viewmodels.CategoriesSelectorViewModel

/**
 * What the compose categories selector draws: its mode (which categories, which one selected),
 * the selected category that styles the tabs, and whether the selector is shown (it is, in Show
 * mode, while no service bar stands in its place).
 */
class CategoriesSelectorState(
    val showMode: MutableState<CategoriesSelectorViewModel.UiMode> =
        mutableStateOf(CategoriesSelectorViewModel.UiMode.GoneMode),
    val selectedCategory: MutableState<CategorySelection?> = mutableStateOf(null),
    val serviceBarVisible: MutableState<Boolean> = mutableStateOf(false),
)
