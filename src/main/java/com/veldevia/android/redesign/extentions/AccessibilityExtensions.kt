package com.veldevia.android.redesign.extentions

import android.view.View
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

/**
 * Screen readers read [label] for this view and announce [action] (an AccessibilityNodeInfo action
 * id such as ACTION_CLICK) with [hint] as what it does ("double tap to [hint]").
 */
fun View.setAccessibilityInfo(label: String, action: Int, hint: String) {
    contentDescription = label
    ViewCompat.setAccessibilityDelegate(this, object : AccessibilityDelegateCompat() {
        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat(action, hint))
        }
    })
}

/** Screen readers read [text] for this view. */
fun View.setAccessibilityDescription(text: String) {
    contentDescription = text
}

/** [setAccessibilityInfo] under the name some views use. */
fun View.setAccessibilityDescription(text: String, action: Int, hint: String) {
    setAccessibilityInfo(text, action, hint)
}

/** [setAccessibilityDescription] under the name some views use. */
fun View.setAccessibilityText(text: String) {
    setAccessibilityDescription(text)
}

/** [setAccessibilityInfo] under the names some views use. */
fun View.setAccessibilityText(label: String, action: Int, hint: String) {
    setAccessibilityInfo(label, action, hint)
}

fun View.setAccessibility(label: String, action: Int, hint: String) {
    setAccessibilityInfo(label, action, hint)
}
