/*
 * Defines the fixed set of demo categories, each pairing a display title with an optional drawable
 * icon resource.
 */
package com.veldevia.gettdesign.demoscreen

import com.veldevia.gettdesign.R

sealed class DemoCategory(val title: String, val icon: Int?) {
    data object Colors : DemoCategory("Colors", R.drawable.colors_24px)
    data object Drawables : DemoCategory("Iconography", R.drawable.mood_24px)
    data object TextStyles : DemoCategory("Typography", R.drawable.match_case_24px)
}
