package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

/**
 * Whether a contact row of the route drawer plays its reveal animation: Animate when its contact
 * changed, KeepCloseAndDontAnimate otherwise.
 */
enum class ContactAnimation {
    Animate,
    KeepCloseAndDontAnimate,
}
