/*
 * Lists the CTA button style variants; ContentBox passes Primary to the button builder.
 */
package com.veldevia.android.redesign.ui.composeables

enum class CtaButtonType {
    Primary,
    Secondary,
    SecondaryOutline,
    Positive,
    Negative,
    PositiveOutline,
    NegativeOutline,
}
