package unnamed

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.veldevia.android.legacy.activities.orderflow.drawer.RideDrawer
import com.veldevia.android.legacy.activities.orderflow.drawer.RideDrawerViewModel

/**
 * Follows the ride drawer's bottom sheet: a drag shows the drawer's arrow; a settled sheet is
 * reported to the drawer's view model as peeking (collapsed) or expanded.
 */
class DrawerBottomSheetCallback(private val drawer: RideDrawer) : BottomSheetBehavior.BottomSheetCallback() {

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
        (drawer.context as? FragmentActivity)?.let { ViewModelLocator.get(it, RideDrawerViewModel::class.java) }
}
