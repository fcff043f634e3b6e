package com.veldevia.android.legacy.activities.rideflowgetttogether.drawer

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import unnamed.ExpandedDrawerState
import unnamed.PeekingDrawerState
import unnamed.ViewModelResolver

/**
 * Follows the get-together ride drawer's bottom sheet (as unnamed.DrawerBottomSheetCallback does for
 * the ride-flow drawer): a drag shows the drawer's arrow; a settled sheet is reported to the drawer's
 * view model as peeking (collapsed) or finished (expanded).
 */
class RideDrawerOldBottomSheetCallback(private val drawer: RideDrawerOld) : BottomSheetBehavior.BottomSheetCallback() {

    override fun onStateChanged(bottomSheet: View, newState: Int) {
        when (newState) {
            BottomSheetBehavior.STATE_DRAGGING -> drawer.showArrow()
            BottomSheetBehavior.STATE_COLLAPSED -> viewModel()?.setDrawerState(PeekingDrawerState)
            BottomSheetBehavior.STATE_EXPANDED -> viewModel()?.setDrawerState(ExpandedDrawerState)
        }
    }

    override fun onSlide(bottomSheet: View, slideOffset: Float) {
    }

    private fun viewModel(): RideDrawerOldViewModel? =
        (drawer.context as? FragmentActivity)?.let { ViewModelResolver.resolve(it, RideDrawerOldViewModel::class.java) }
}
