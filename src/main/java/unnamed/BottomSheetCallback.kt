package unnamed

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.veldevia.android.legacy.activities.rideflowgetttogether.drawer.RideDrawer
import com.veldevia.android.legacy.activities.rideflowgetttogether.drawer.RideDrawerViewModel

/**
 * Follows the bottom sheet of the get-together ride drawer (legacy/activities/rideflowgetttogether/
 * drawer/RideDrawer), as RideDrawerOldBottomSheetCallback does for RideDrawerOld: a drag shows the
 * drawer's arrow; a settled sheet is reported to the drawer's view model as peeking (collapsed) or
 * expanded.
 */
class BottomSheetCallback(private val drawer: RideDrawer) : BottomSheetBehavior.BottomSheetCallback() {

    override fun onStateChanged(bottomSheet: View, newState: Int) {
        when (newState) {
            BottomSheetBehavior.STATE_DRAGGING -> drawer.showArrow()
            BottomSheetBehavior.STATE_COLLAPSED -> viewModel()?.setDrawerState(PeekingDrawerState)
            BottomSheetBehavior.STATE_EXPANDED -> viewModel()?.setDrawerState(ExpandedDrawerState)
        }
    }

    override fun onSlide(bottomSheet: View, slideOffset: Float) {
    }

    private fun viewModel(): RideDrawerViewModel? =
        (drawer.context as? FragmentActivity)?.let { ViewModelResolver.resolve(it, RideDrawerViewModel::class.java) }
}
