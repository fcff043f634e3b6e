package com.veldevia.android.legacy.activities.orderflow.behaviors

import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * The ride drawer's bottom-sheet behavior (the drawer sits in the ride screen's CoordinatorLayout):
 * peek height, hiding, dragging and the sheet states, as the material BottomSheetBehavior has them.
 */
open class RideDrawerBehavior<V : View> : BottomSheetBehavior<V>() {

    companion object {
        /**
         * The drawer's behavior: the one its layout params hold, or a new one put there. The view must
         * be a direct child of a CoordinatorLayout.
         */
        @JvmStatic
        fun <V : View> from(view: V): RideDrawerBehavior<V> {
            val params = view.layoutParams as? CoordinatorLayout.LayoutParams
                ?: throw IllegalArgumentException("The view is not a child of CoordinatorLayout")
            @Suppress("UNCHECKED_CAST")
            val current = params.behavior as? RideDrawerBehavior<V>
            if (current != null) return current
            return RideDrawerBehavior<V>().also { params.behavior = it }
        }

        /** The drawer's behavior as from() gives it, or null when the view is not in a CoordinatorLayout. */
        @JvmStatic
        fun <V : View> attach(view: V): RideDrawerBehavior<V>? =
            if (view.layoutParams is CoordinatorLayout.LayoutParams) from(view) else null
    }
}
