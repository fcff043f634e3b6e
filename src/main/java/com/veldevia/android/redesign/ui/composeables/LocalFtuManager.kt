package com.veldevia.android.redesign.ui.composeables

import androidx.compose.runtime.staticCompositionLocalOf
import unnamed.AnchorRegistry

/**
 * The FTU registry that FtuAnchor reports its anchor rects to and asks whether an anchor is active.
 * Anchors sit in separate compositions (custom views), so without a provider every composition gets
 * the one registry made on first use.
 */
val LocalFtuManager = staticCompositionLocalOf { AnchorRegistry() }
