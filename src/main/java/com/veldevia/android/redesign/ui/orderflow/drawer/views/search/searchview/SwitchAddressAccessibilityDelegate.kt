/*
 * Accessibility delegate for the switch-address button that gives the node a localized label and a
 * localized click hint.
 */
package com.veldevia.android.redesign.ui.orderflow.drawer.views.search.searchview

import android.content.Context
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import com.veldevia.android.R

class SwitchAddressAccessibilityDelegate(private val context: Context) :
    View.AccessibilityDelegate() {
    override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(host, info)
        // Set after super, so the label replaces any text the platform filled in.
        info.text = context.getString(R.string.redesign_accessibility_search_switch_addresses)
        // A labelled ACTION_CLICK lets accessibility services announce this hint for the tap
        // action instead of a generic one.
        info.addAction(
            AccessibilityNodeInfo.AccessibilityAction(
                AccessibilityNodeInfo.ACTION_CLICK,
                context.getString(R.string.redesign_accessibility_search_switch_addresses_hint)
            )
        )
    }
}
