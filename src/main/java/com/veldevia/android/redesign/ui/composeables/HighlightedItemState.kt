/*
 * Holds the text, icon address and click action for one highlighted item, with equality based on
 * all five constructor values. Two instances are equal only when they also share an equal onClick,
 * so a lambda created anew on each build usually makes otherwise matching states unequal.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.runtime.internal.StabilityInferred

import com.veldevia.android.redesign.extentions.NativeText

@StabilityInferred(parameters = 0)
class HighlightedItemState(
    val title: NativeText = NativeText.empty(),
    val subtitle: NativeText = NativeText.empty(),
    val accessibilityText: NativeText = NativeText.empty(),
    val iconUrl: String = "",
    val onClick: () -> Unit = {},
) {
    fun hasTitle(): Boolean {
        // Returns true for any title that does not equal whatever NativeText.empty() returns, so
        // it depends on NativeText implementing value equality.
        return title != NativeText.empty()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HighlightedItemState) return false

        if (title != other.title) return false
        if (subtitle != other.subtitle) return false
        if (accessibilityText != other.accessibilityText) return false
        if (iconUrl != other.iconUrl) return false
        if (onClick != other.onClick) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds the same five fields in the same order as equals, so equal instances hash alike;
        // update both methods together when adding a field.
        var result = title.hashCode()
        result = 31 * result + subtitle.hashCode()
        result = 31 * result + accessibilityText.hashCode()
        result = 31 * result + iconUrl.hashCode()
        result = 31 * result + onClick.hashCode()
        return result
    }

    override fun toString(): String {
        return """HighlightedItemState(title=$title, subtitle=$subtitle, accessibilityText=$accessibilityText, iconUrl=$iconUrl, onClick=$onClick)"""
    }
}
