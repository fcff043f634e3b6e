package com.veldevia.android.redesign.ui.composeables

/**
 * Which content a screen shows: its first content ([Initial]), or none ([None]) while something else
 * takes the screen (the add-card screen clears it while the tip selector is shown).
 */
sealed class ContentState {
    data object Initial : ContentState()
    data object None : ContentState()
}
