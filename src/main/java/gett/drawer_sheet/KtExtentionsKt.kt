/*
 * Sets padding, keeping each side that is not passed at its current value.
 */
package gett.drawer_sheet

import android.view.View

fun View.setViewPadding(
    left: Int = this.paddingLeft,
    top: Int = this.paddingTop,
    right: Int = this.paddingRight,
    bottom: Int = this.paddingBottom
) {
    setPadding(left, top, right, bottom)
}
