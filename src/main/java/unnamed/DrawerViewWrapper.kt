package unnamed

import androidx.compose.runtime.Composable
import com.veldevia.android.redesign.ui.base.BaseDrawerViewModel

/**
 * One view of the ride drawer, built once per composition: its composable and the view model it
 * draws. The drawer turns the wrappers it shows into DrawerViewParams, adding whether each view
 * counts for the collapsed (peek) height.
 */
data class DrawerViewWrapper(
    val view: @Composable () -> Unit,
    val viewModel: BaseDrawerViewModel,
)
