/*
 * A ViewPager whose user swiping can be switched off, while setCurrentPage still moves it from
 * code. When swiping is off, touches are neither intercepted nor handled, so they reach the
 * pager's children. setListener turns the frequent onPageScrolled callbacks into one onPageChanged
 * call per new position.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.location.extra

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class SwipeSetableViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {
    private var swipeable = true
    private var lastPosition: Int? = null
    private var pageListener: PageListener? = null
    val currentPage: Int
        get() = getCurrentItem()

    fun setCurrentPage(position: Int, smoothScroll: Boolean) {
        setCurrentItem(position, smoothScroll)
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        var intercepted = false
        try {
            if(swipeable)
                // Exceptions from the base interception are swallowed and reported as not
                // intercepted.
                intercepted = super.onInterceptTouchEvent(event)
        } catch (e : Exception) { }

        return intercepted
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return swipeable && super.onTouchEvent(event)
    }

    fun setListener(pageListener: PageListener) {
        this.pageListener = pageListener
        // Reset so that the first scroll event after attaching is always reported; each call adds
        // another change listener.
        lastPosition = null

        addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                //making the pager listener only send callback on changing pages.
                if (lastPosition != null && lastPosition == position) return else lastPosition =
                    position

                // The position is the leftmost visible page. A drag from 1 back toward 0 reports 0
                // as soon as it starts, while a drag from 0 to 1 reports 1 only once it arrives.
                this@SwipeSetableViewPager.pageListener?.onPageChanged(position)
            }

            override fun onPageSelected(position: Int) {

            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    fun setSwipeability(shouldBeSwipeable: Boolean) {
        swipeable = shouldBeSwipeable
    }

    interface PageListener {
        fun onPageChanged(position: Int)
    }
}
