package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.gett.composeables.OptionType

/**
 * One row of the home account switcher: the private account or a company the user may order
 * for. [index] is the row's place in the list.
 */
class AccountOption(
    val type: OptionType,
    val optionId: Int,
    val iconRes: Int,
    val title: NativeText,
    val description: MutableState<NativeText>,
    val index: Int = 0,
) {
    val id: Int get() = optionId

    val subtitle: MutableState<NativeText> get() = description

    /** The row carries the check mark of the selected account. */
    val isSelected: MutableState<Boolean> = mutableStateOf(false)

    private val visible: MutableState<Boolean> = mutableStateOf(true)

    /**
     * The row's shown state under the name the switcher state uses: its selectAll ("show all
     * items" once expanded), highlightMatchingOption and clearSelection write it.
     */
    val checkedState: MutableState<Boolean> get() = visible

    /** Whether the row is shown; the switcher animates rows in and out with it. */
    fun visibleState(): MutableState<Boolean> = visible

    override fun toString(): String = "AccountOption(type=$type, id=$optionId, index=$index)"
}
