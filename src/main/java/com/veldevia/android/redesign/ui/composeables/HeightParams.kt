/*
 * Three height modes; ScreenHolder publishes the topmost visible entry's mode.
 */
package com.veldevia.android.redesign.ui.composeables

sealed class HeightParams {
    data object FullScreen : HeightParams()

    data object FullScreenModal : HeightParams()

    data object WrapContent : HeightParams()
}
