package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * One tip choice of the tip box: its amount in percent and whether it is the selected one.
 * Options are compared by identity; matching by amount is done by the callers.
 */
class TipOption(
    val amount: Int,
    val isSelected: MutableState<Boolean> = mutableStateOf(false)
) {
    override fun toString(): String = "TipOption(amount=$amount, isSelected=${isSelected.value})"
}
