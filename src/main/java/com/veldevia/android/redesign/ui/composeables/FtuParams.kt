/*
 * Bundles a text, padding, two alignments, a FeatureTab anchor and shown, click and dismiss
 * callbacks; only anchor has no default.
 */
package com.veldevia.android.redesign.ui.composeables

import unnamed.ExtraPadding

data class FtuParams(
    val text: String = "",
    val ftuExtraPadding: ExtraPadding = ExtraPadding(),
    val tipPosition: Alignment2 = Alignment2.Start,
    val ftuAlignment: FtuAlignment = FtuAlignment.Start,
    val anchor: FeatureTab,
    val onShown: () -> Unit = {},
    val onClick: () -> Unit = {},
    val onDismiss: () -> Unit = {},
)
