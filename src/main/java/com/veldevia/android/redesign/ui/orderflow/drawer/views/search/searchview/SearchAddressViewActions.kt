package com.veldevia.android.redesign.ui.orderflow.drawer.views.search.searchview

import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import com.veldevia.android.redesign.ui.customviews.searchaddress.SearchAddressView

/*
 * What the order-flow search drawers (SearchDrawerView) ask of the search field beyond the
 * members SearchAddressView has, written over its public view binding.
 */

/**
 * The accessibility of the field's address row when it offers an entrance: read as [text], with
 * the action [actionId] (AccessibilityNodeInfo.ACTION_CLICK is 16) labelled [actionLabel].
 */
fun SearchAddressView.setEntranceInfo(text: String, actionId: Int, actionLabel: String) {
    binding.addressTextView.accessibilityDelegate = object : View.AccessibilityDelegate() {
        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            info.contentDescription = text
            info.addAction(AccessibilityNodeInfo.AccessibilityAction(actionId, actionLabel))
        }
    }
}

/**
 * The pickup/destination switch: the field slides out by [distance] px while fading, [onMiddle]
 * runs (the addresses are swapped), then it slides back in from the other side. [onStart] and
 * [onEnd] mark the animation's start and end.
 */
fun SearchAddressView.startSwitchAnimation(distance: Float, onStart: () -> Unit, onMiddle: () -> Unit, onEnd: () -> Unit) {
    onStart()
    animate().translationX(distance).alpha(0f).setDuration(SWITCH_HALF_DURATION_MS).withEndAction {
        onMiddle()
        translationX = -distance
        animate().translationX(0f).alpha(1f).setDuration(SWITCH_HALF_DURATION_MS).withEndAction { onEnd() }.start()
    }.start()
}

/** Half of the switch animation (out, then in): 125 ms, together the 250 ms of the switch icon's turn. */
private const val SWITCH_HALF_DURATION_MS = 125L
