/*
 * Carries the zone, group and point indices of one mandatory pickup selection as a Serializable
 * value.
 */
package com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views.mandatorypickup

import java.io.Serializable

data class MandatoryPickupSelectorChanged(
    val zone:Int, val group:Int, val point:Int): Serializable
