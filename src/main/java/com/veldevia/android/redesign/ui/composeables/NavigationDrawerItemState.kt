/*
 * Holds the title, icon resource, badge state, click action and an optional key for one navigation
 * drawer item, with value-style equality that leaves the click action out.
 */
package com.veldevia.android.redesign.ui.composeables

import com.veldevia.android.redesign.extentions.NativeText

class NavigationDrawerItemState(
    val title: NativeText = NativeText.empty(),
    val iconRes: Int = 0,
    val badgeType: IndicatorState = IndicatorState.None,
    val onClick: () -> Unit = {},
    val payloadKey: Any? = null
) {

    // Two items whose onClick lambdas differ but whose other fields match compare equal.
    override fun equals(other: Any?): Boolean =
        other is NavigationDrawerItemState &&
                title == other.title &&
                iconRes == other.iconRes &&
                badgeType == other.badgeType &&
                payloadKey == other.payloadKey

    // Hashes the same four fields that equals compares, so equal items hash alike; a null
    // payloadKey contributes 0.
    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + iconRes
        result = 31 * result + badgeType.hashCode()
        result = 31 * result + (payloadKey?.hashCode() ?: 0)

        return result
    }

    override fun toString(): String =
        "NavigationDrawerItemState(title=$title, iconRes=$iconRes, badgeType=$badgeType, onClick=$onClick, payloadKey=$payloadKey)"
}
