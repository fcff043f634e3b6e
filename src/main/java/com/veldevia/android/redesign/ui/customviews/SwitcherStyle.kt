package com.veldevia.android.redesign.ui.customviews

import androidx.annotation.Px

/**
 * Margins (px) of the payment switcher's row ([rootMarginStart] ...) and of its CTA text
 * ([ctaMarginStart] ...). A null margin keeps the one the layout gives, so SwitcherStyle() changes
 * nothing.
 */
data class SwitcherStyle(
    @Px val rootMarginStart: Int? = null,
    @Px val rootMarginTop: Int? = null,
    @Px val rootMarginEnd: Int? = null,
    @Px val ctaMarginStart: Int? = null,
    @Px val ctaMarginTop: Int? = null,
    @Px val ctaMarginEnd: Int? = null,
)
