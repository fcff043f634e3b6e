/*
 * Each of three tap sources pairs its constant with a lowercase snake_case value string.
 */
package com.veldevia.android.redesign.extentions

enum class LinkTapSource(val value: String) {
    DRAWER_CARD("drawer_card"),
    BOTTOM_SHEET("bottom_sheet"),
    RIDE_DETAILS("ride_details"),
}
