package unnamed

import androidx.compose.material.BottomSheetState
import androidx.compose.material.BottomSheetValue

/**
 * How far a bottom sheet is opened: 0 when collapsed, 1 when expanded, in between while it moves.
 */
object SheetProgress {

    fun expandedFraction(state: BottomSheetState): Float =
        state.progress(BottomSheetValue.Collapsed, BottomSheetValue.Expanded).coerceIn(0f, 1f)
}
