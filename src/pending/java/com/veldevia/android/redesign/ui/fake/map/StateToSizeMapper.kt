/*
 * Computes the bottom sheet offset for a screen state. The offset is read from the
 * PeekOffsetSource at the moment each state arrives.
 */
package com.veldevia.android.redesign.ui.fake.map

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import com.veldevia.android.redesign.ui.base.BaseMapViewModel.BottomSheetOffset
import io.reactivex.rxjava3.functions.Function
import unnamed.PeekOffsetSource

class StateToSizeMapper(private val source: PeekOffsetSource) : Function<GettStates, BottomSheetOffset> {

    override fun apply(t: GettStates): BottomSheetOffset = mapState(t)

    private fun mapState(state: GettStates): BottomSheetOffset {
        // A full-screen map, a hidden drawer or a locked drawer all fall back to
        // BottomSheetOffset's default. Every other state uses the current peek offset in dp.
        return if (state.isFullScreenMap() || state.isDrawerHidden() || state.isDrawerLocked()) {

            BottomSheetOffset()
        } else {
            val peek = source.getPeekOffsetParams().getOffset()
            BottomSheetOffset(offsetDp = peek)
        }
    }
}
