/*
 * Lists two display states, Expended and Collapsed, with no other data attached.
 */
package com.veldevia.android.redesign.ui.gett.composeables

enum class DisplayState {Expended, Collapsed}
