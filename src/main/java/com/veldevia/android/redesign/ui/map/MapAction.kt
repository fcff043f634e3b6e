/*
 * Commands GettMapState puts into a shown ride-flow state's actions holder; each replaces the
 * last, and none reach a hidden state.
 */
package com.veldevia.android.redesign.ui.map

import com.veldevia.android.redesign.ui.gett.customviews.LookingForTaxiView
import unnamed.GameOverlayState as GameAccessState

sealed class MapAction {

    data class GameAccess(val gameAccessState: GameAccessState) : MapAction()
    data object LookingForTaxiFinishZoomAnimation : MapAction()
    data class LookingForTaxiUiMode(val mode: LookingForTaxiView.Mode): MapAction()
}
