/*
 * Maps any string to a single comma, ignoring its content.
 */
package com.veldevia.android.redesign.ui.gett.views.orderbutton

object CommaSeparator : (String) -> CharSequence {
    override fun invoke(it: String): CharSequence = ","
}
