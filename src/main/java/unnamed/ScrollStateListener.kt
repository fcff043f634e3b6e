package unnamed

import com.veldevia.android.redesign.ui.customviews.SheetState2

/**
 * Told by CustomScrollListener how a sheet's list moves: Loading when it is scrolled down,
 * Failed when it is scrolled up, Empty when it is back at its top.
 */
interface ScrollStateListener {
    fun onScrollStateChanged(isScrollDown: SheetState2)
}
