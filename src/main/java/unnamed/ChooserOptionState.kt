/*
 * Describes one chooser option: an optional drawable icon, its text, optional colour states, a
 * selection flag and the action tied to it.
 */
package unnamed

import androidx.annotation.DrawableRes
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.composeables.ChooserOptionIconColorState
import com.veldevia.android.redesign.ui.composeables.ChooserOptionTextColorState

/**
 * Only isSelected is a MutableState, so selection can change in place and trigger recomposition
 * while the other fields stay fixed.
 */
data class ChooserOptionState(
    @DrawableRes val icon: Int? = null,
    val iconColor: ChooserOptionIconColorState? = null,
    val text: NativeText,
    val textColor: ChooserOptionTextColorState? = null,
    val isSelected: MutableState<Boolean> = mutableStateOf(false),
    val onAction: () -> Unit,
)
