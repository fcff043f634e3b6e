/*
 * Declares three named style options, with no data or behavior beyond the constants.
 */
package com.veldevia.android.redesign.ui.composeables

enum class ContactImageBoxInitialsTextStyleState {
    TitleSecondary,

    CaptionPrimary,

    SubtitlePrimary,
}
