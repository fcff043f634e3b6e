/*
 * Lists the named tint roles that an icon image can take.
 */
package com.veldevia.android.redesign.ui.composeables

enum class ImageTint {
    IconPrimary,
    IconInverse,
    IconDisabled,
    IconPositive,
    IconNegative,
}
