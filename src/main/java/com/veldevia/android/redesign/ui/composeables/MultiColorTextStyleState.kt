/*
 * Enumerates three text style roles as plain constants without data.
 */
package com.veldevia.android.redesign.ui.composeables

enum class MultiColorTextStyleState {
    TitleSecondary, BodyPrimary, TitlePrimary
}
