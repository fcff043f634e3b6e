package com.veldevia.android.redesign.extentions

import android.view.View
import android.view.accessibility.AccessibilityNodeInfo

/**
 * Binds a promotion row's click area for accessibility: [text] is read as its description, and
 * when [openText] is not empty the node's [action] (an AccessibilityNodeInfo action id, such as
 * ACTION_CLICK = 16 or ACTION_FOCUS = 1) is announced with [openText] as its label.
 */
fun View.bindPromoButton(text: String, action: Int, openText: String) {
    contentDescription = text
    accessibilityDelegate = object : View.AccessibilityDelegate() {
        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            if (openText.isNotEmpty()) {
                info.addAction(AccessibilityNodeInfo.AccessibilityAction(action, openText))
            }
        }
    }
}
