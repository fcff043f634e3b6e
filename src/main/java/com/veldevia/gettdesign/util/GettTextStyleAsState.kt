package com.veldevia.gettdesign.util

/**
 * Each constant needs a matching branch in toGettTextStyle, which has no else branch.
 */
public enum class GettTextStyleAsState {
    // Headings
    HeadingPrimary,
    HeadingSecondary,

    // Titles
    TitlePrimary,
    TitleSecondary,

    // Subtitles
    SubtitlePrimary,
    SubtitleSecondary,

    // Headline
    HeadlinePrimary,
    HeadlineSecondary,

    // Body
    BodyPrimary,

    // Subhead
    SubheadPrimary,
    SubheadSecondary,

    // Caption
    CaptionPrimary,
    CaptionSecondary,

    // Micro
    Micro,

    // Numbering icon
    NumberingIcon,
    NumberingIconBig,
}
