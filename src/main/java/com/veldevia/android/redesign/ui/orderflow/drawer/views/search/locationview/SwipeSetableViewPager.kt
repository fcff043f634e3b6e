/*
 * A ViewPager whose swiping can be switched off at runtime and which reports page changes through
 * PageListener. setSwipeability gates both touch interception and touch handling, while setPage
 * still moves pages from code. setListener must be called before onPageChanged fires, and then
 * only the first scroll callback for each new position is reported.
 */
package com.veldevia.android.redesign.ui.orderflow.drawer.views.search.locationview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class SwipeSetableViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {

    private var swipeable = true
    private var pageListener: PageListener? = null
    /**
     * Last position reported to pageListener; setListener resets it, so the next scroll reports
     * again.
     */
    private var lastScrolledPage: Int? = null

    fun setListener(pageListener: PageListener) {
        this.pageListener = pageListener
        lastScrolledPage = null
        // Each call adds another page-change listener without removing the earlier ones. All of
        // them share lastScrolledPage and the current pageListener, so only the first to see a new
        // position reports it.
        this.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // ViewPager passes the left page of the visible pair. Dragging from page 2 toward
                // page 1 reports 1 at once, while dragging toward page 3 reports nothing until
                // page 3 is reached.
                if (lastScrolledPage == null || lastScrolledPage != position) {
                    lastScrolledPage = position
                    this@SwipeSetableViewPager.pageListener?.onPageChanged(position)
                }
            }

            override fun onPageSelected(position: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    fun setPage(position: Int, smoothScroll: Boolean) {
        setCurrentItem(position, smoothScroll)
    }

    /**
     * Interception and touch handling are gated here. An exception from the base intercept also counts as not
     * intercepting.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return try {
            if (swipeable) {
                super.onInterceptTouchEvent(event)
            } else false
        } catch (ex: Exception) {
            false
        }

    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // When swiping is off this returns false without calling super, so drags don't move pages.
        return swipeable && super.onTouchEvent(event)
    }

    fun setSwipeability(swipeable: Boolean) {
        this.swipeable = swipeable
    }

    val currentPage: Int
        get() = currentItem

    interface PageListener {
        fun onPageChanged(position: Int)
    }
}
