package com.veldevia.android.redesign.ui.map

/**
 * Shapes of the map's way line (GettMapState.way); the map preview names Zigzag, the only one any
 * caller uses. Nothing in this tree draws the line yet.
 */
enum class SVGS {
    Zigzag,
}
