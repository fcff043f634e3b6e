package com.veldevia.android.redesign.ui.customviews

import androidx.recyclerview.widget.RecyclerView
import unnamed.ScrollStateListener

/**
 * Reports a sheet list's scrolling to its sheet: back at the top gives SheetState2.Empty, a scroll
 * down gives Loading and a scroll up gives Failed (the states PaymentBottomSheet reads as
 * initial state, scroll down and scroll up).
 */
class CustomScrollListener(private val listener: ScrollStateListener) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        when {
            !recyclerView.canScrollVertically(-1) -> listener.onScrollStateChanged(SheetState2.Empty)
            dy > 0 -> listener.onScrollStateChanged(SheetState2.Loading)
            dy < 0 -> listener.onScrollStateChanged(SheetState2.Failed)
        }
    }
}
