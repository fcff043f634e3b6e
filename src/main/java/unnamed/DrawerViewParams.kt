/*
 * Holds a drawer's composable content, a collapse-height flag and an optional view model.
 */
package unnamed

import androidx.compose.runtime.Composable
import com.veldevia.android.redesign.ui.base.BaseDrawerViewModel

data class DrawerViewParams(
    val view: @Composable () -> Unit,
    val calculateViewForCollapseHeight: Boolean,
    val viewModel: BaseDrawerViewModel?
)
