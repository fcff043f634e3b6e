package com.veldevia.android.redesign.ui.map.tooltip

/**
 * The icon a tooltip label carries for the kind of place it names. A contact's pickup is an order
 * for someone else, so its label shows that icon.
 */
object TooltipLabelType {
    val Contact: LabelIcon = LabelIcon.OrderForSomeOneElse
}
