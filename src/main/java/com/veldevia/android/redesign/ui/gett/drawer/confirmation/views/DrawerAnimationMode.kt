/*
 * Tells the drawer whether to animate, or stay closed without animating.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

sealed class DrawerAnimationMode {
    data object KeepCloseAndDontAnimate: DrawerAnimationMode()
    data object Animate: DrawerAnimationMode()
}
