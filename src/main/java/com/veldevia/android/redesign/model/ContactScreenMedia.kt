package com.veldevia.android.redesign.model

/**
 * The contact screen's media as the add-contact filters read it (ScreenParamsQuadrupleMapper):
 * whether the screen is the destination screen. Nothing in this tree builds one yet.
 */
data class ContactScreenMedia(val isDestinationScreen: Boolean = false)
